/* Stand-in for the TalkingData game analytics SDK (com.tendcloud.tenddata): the player's account. */
package com.tendcloud.tenddata;

public class TDGAAccount {
    static String account = "";

    public static TDGAAccount setAccount(String accountId) {
        account = accountId;
        return new TDGAAccount();
    }
}
