package com.alritra.survey.base;

import com.alritra.inappmessaging.LoginData;

/**
 * 游戏登录成功后交给 ZeusApi 的登录信息（用户 id、jwt token），与长链接的 LoginData 相同
 */
public class ZeusLoginData extends LoginData {
}
