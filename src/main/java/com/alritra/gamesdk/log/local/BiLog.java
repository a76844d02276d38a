package com.alritra.gamesdk.log.local;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import rx.Observable;
import rx.Subscriber;

/**
 * BI 日志的本地文件：日志行追加到 current.log，满了改名成 bilog_时间.log 等待上传
 */
public class BiLog {
    private static final BiLog ins = new BiLog();
    /**
     * 64 * 1024 = 65536 bytes; moveLog rotates current.log once it reaches this size.
     */
    private static final long MAX_SIZE = 64 * 1024;
    private File dir;

    public static BiLog get() {
        return ins;
    }

    public synchronized void init(String dir) {
        this.dir = new File(dir);
        this.dir.mkdirs();
    }

    /**
     * 追加一行，发出写入的文件路径
     */
    public Observable<String> log(final String line) {
        // Nothing is written until subscription, and each subscription appends the line again. No
        // newline is added, so line must end with its own.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Locks the instance, so an append never overlaps with moveLog renaming the same
                // file.
                synchronized (BiLog.this) {
                    File file = new File(dir, "current.log");
                    try (Writer writer = new FileWriter(file, true)) {
                        writer.write(line);
                    } catch (IOException e) {
                        subscriber.onError(e);
                        return;
                    }
                    subscriber.onNext(file.getAbsolutePath());
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 文件满了就改名待传，返回文件现在的路径
     */
    public synchronized String moveLog(String path) {
        File file = new File(path);
        // A file under 65536 bytes keeps its path and stays current.log.
        if (file.length() < MAX_SIZE) {
            return path;
        }
        File moved = new File(file.getParentFile(), "bilog_" + System.currentTimeMillis() + ".log");
        // If the rename fails, the original path is returned and the file stays as current.log.
        return file.renameTo(moved) ? moved.getAbsolutePath() : path;
    }
}
