/*
 * Builds the JSON request strings the app sends to its server. Most methods pass their arguments
 * to LoginRegistrationCallCreater together with a fixed number. Where MessageReceiver.onReceive
 * has a case for that number, that case handles the reply, as with 4 here and case 4 there. The
 * two login builders also store the user name and password, and getUpdateLoginCall reuses them, so
 * one of those builders must run first or it sends nulls. The casino and winners requests are
 * written out inline, with their rid inside the string.
 */
package com.renbevia.slotes.networker;

import com.renbevia.loginregistration.LoginRegistrationCallCreater;
import com.renbevia.loginregistration.entity.DepositLimits;
import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.loginregistration.entity.UserProfileGlobal;

public class CallCreator {

    /**
     * Passed only to the two first-login builders; getUpdateLoginCall uses an overload without it.
     */
    final int GAME_ID = 102;
    final int SLOTS_PRODUCT_TYPE = 2;

    /**
     * Set by getLoginCall and getAutoLoginCall and read only by getUpdateLoginCall, so the
     * credentials stay held for the life of this object.
     */
    private String password;
    private String userName;

    public CallCreator() {

    }

    /**
     * Fresh sign-in with id 1; MessageReceiver handles its reply in initNewLogin.
     */
    public String getLoginCall(String userName, String password) {
        this.userName = userName;
        this.password = password;
        return LoginRegistrationCallCreater.getLoginCall(userName, password, 1, GAME_ID, SLOTS_PRODUCT_TYPE);
    }

    /**
     * Same request as getLoginCall but with id 14, whose reply handler also runs the logout steps
     * when no auth token comes back.
     */
    public String getAutoLoginCall(String userName, String password) {
        this.userName = userName;
        this.password = password;
        return LoginRegistrationCallCreater.getLoginCall(userName, password, 14, GAME_ID, SLOTS_PRODUCT_TYPE);
    }

    public String getRegistrationCall(RegistrationUserProfile regProfile, String password, String captcha, String promoCode,
                                      Boolean subscribe, String ssoToken, boolean gdprAccepted) {
        return LoginRegistrationCallCreater.getRegistrationCall(regProfile, SLOTS_PRODUCT_TYPE, password, captcha,
                promoCode, ssoToken, gdprAccepted);
    }

    public String getUserProfileCall() {
        return LoginRegistrationCallCreater.getUserProfileCall(true, 3);
    }

    public String getUserCasinoData() {
        return LoginRegistrationCallCreater.getUserCasinoData(116, 15);
    }

    public String getUserProfileSettingsCall() {
        return LoginRegistrationCallCreater.getUserProfileSettingsCall(4);
    }

    public String updateProfileCall(UserProfileGlobal userProfile, String password) {
        return LoginRegistrationCallCreater.updateProfileCall(userProfile, password, 5);
    }

    public String updateProfileSubscribtionCall(String password, boolean internalMessage, boolean notification,
                                                boolean viber, boolean ardshinBank, boolean sms) {
        return LoginRegistrationCallCreater.updateProfileSubscribtionCall(password, internalMessage, notification,
                viber, ardshinBank, sms, 35);
    }

    public String updateClientGdprTerms(boolean internalMessage, boolean notification,
                                        boolean call, boolean email, boolean sms) {
        return LoginRegistrationCallCreater.updateClientGdprTerms(internalMessage, notification,
                call, email, sms, 36);
    }

    public String changePasswordCall(String oldPassword, String newPassword) {
        return LoginRegistrationCallCreater.changePasswordCall(oldPassword, newPassword, 6);
    }

    public String resetUserPasswordCall(String property) {
        return LoginRegistrationCallCreater.resetUserPasswordCall(property, 7);
    }

    public String getUserBalanceCall() {
        return LoginRegistrationCallCreater.getUserBalanceCall(8);
    }

    public String getUserBalancePokerCall() {
        return LoginRegistrationCallCreater.getUserBalancePokerCall(17);
    }

    /**
     * Same builder as getUserBalanceCall but with id 16, so this reply is kept apart from the id 8
     * one, which MessageReceiver stores as the casino balance.
     */
    public String getUserBalanceCallMain() {
        return LoginRegistrationCallCreater.getUserBalanceCall(16);
    }

    public String userLogout() {
        return LoginRegistrationCallCreater.userLogout(13);
    }

    public String getTransactionHistoryCall(String period) {
        return LoginRegistrationCallCreater.getTransactionsHistory(period, 9);
    }

    public String getCasinoTransactionHistoryCall(String period) {
        return LoginRegistrationCallCreater.getCasinoTransactionsHistory(period, 11);
    }

    /**
     * The id 12 reply body is not parsed; MessageReceiver only asks for both history lists again
     * and reports success.
     */
    public String getBalanceTransferCall(float amount, String fromWallet, String toWallet) {
        return LoginRegistrationCallCreater.initBalanceTransfer(amount, fromWallet, toWallet, 12);
    }

    public String getDepositLimiitsCall() {
        return LoginRegistrationCallCreater.getDepositLimiitsCall(19);
    }

    public String setDepositLimiitsCall(DepositLimits depositLimits) {
        return LoginRegistrationCallCreater.setDepositLimitsCall(depositLimits, 20);
    }

    public String setClientSelfExclusion(String dateTime) {
        return LoginRegistrationCallCreater.setClientSelfExclusion(21, dateTime);
    }

    public String setClientTimeOut(String timeOut) {
        return LoginRegistrationCallCreater.setClientTimeOut(39, timeOut);
    }

    public String getInboxMessages() {
        return LoginRegistrationCallCreater.getInboxMessages(22);
    }

    public String getSentMessages() {
        return LoginRegistrationCallCreater.getSentMessages(23);
    }

    public String readNewMessage(String messageId) {
        return LoginRegistrationCallCreater.readNewMessage(messageId, 25);
    }

    public String sendNewMessage(String subject, String body) {
        return LoginRegistrationCallCreater.sendNewMessage(subject, body, 24);
    }

    public String verifyUserByPhone(String phoneNumber, String verificationCode) {
        return LoginRegistrationCallCreater.verifyUserByPhone(phoneNumber, verificationCode, 27);
    }

    public String getUserPhoneVerificationCode(String phoneNumber) {
        return LoginRegistrationCallCreater.getUserPhoneVerificationCode(phoneNumber, 28);
    }

    /**
     * Re-login with the stored credentials under id 31. MessageReceiver answers that reply by
     * asking for a new casino token, and the id 33 reply to that request finishes the sign-in
     * again.
     */
    public String getUpdateLoginCall() {
        return LoginRegistrationCallCreater.getLoginCall(userName, password, 31, SLOTS_PRODUCT_TYPE);
    }

    public String updateUserActiveTime(int activeTimeInCasino) {
        return LoginRegistrationCallCreater.updateUserActiveTime(activeTimeInCasino, 37);
    }

    /**
     * gameId is inserted without quotes or escaping, so it must be numeric text. For example,
     * "105" gives {"command":"casino_auth","params":{"game_id":105},"rid":"34"}.
     */
    public String getCasinoGameToken(String gameId) {
        return "{\"command\":\"casino_auth\"," +
                "\"params\":{\"game_id\":" + gameId + "},\"rid\":\"34\"}";
    }

    /**
     * Same command as updateCasinoTokenCall; only the rid differs. The rid 32 reply stores the
     * token and opens the lobby, while the rid 33 reply reruns the sign-in steps instead.
     */
    public String getCasinoAuth() {
        return "{\"command\":\"casino_auth\"," +
                "\"params\":{\"game_id\":105},\"rid\":\"32\"}";
    }

    /**
     * Asks for five entries; MessageReceiver.onReceiveApplicationResponse parses the rid 56 reply
     * into the last-winners list.
     */
    public String getLastWinners() {
        return "{\"command\":\"get_partner_last_wins\",\"params\":{\"count\":5},\"rid\":\"" +
                "56" + "\"}";
    }

    public String getLobby() {
        return "";
    }

    /**
     * Same shape as getLastWinners with another command; the rid 55 reply fills the top-winners
     * list.
     */
    public String getTopWinners() {
        return "{\"command\":\"get_partner_last_big_wins\",\"params\":{\"count\":5},\"rid\":\"55\"}";
    }

    public String updateCasinoTokenCall() {
        return "{\"command\":\"casino_auth\"," +
                "\"params\":{\"game_id\":105},\"rid\":\"33\"}";
    }
}
