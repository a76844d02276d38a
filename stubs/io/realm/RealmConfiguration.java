/* Stand-in for Realm (io.realm): where the default Realm keeps its data (one JSON file in a folder). */
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final File file;

    private RealmConfiguration(File folder) {
        this.file = new File(folder, "default.realm");
    }

    public static class Builder {
        private final File folder;

        public Builder(File folder) {
            this.folder = folder;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(folder);
        }
    }
}
