/*
 * Holds account and card credentials for an authentication request and returns each value either
 * as-is or encoded by Base64Util. Callers get an instance only from defaultAuthParam, then chain
 * build calls that fill fields and return the same object. The cid, did, pid and uniqueid values
 * are static, so every instance reports the same ones. Each getBase64 accessor returns null
 * instead of encoding when SysUtil.isEmpty reports its value empty.
 */
package com.letv.android.client.hisensetv.model;

import com.letv.android.client.hisensetv.util.Base64Util;
import com.letv.android.client.hisensetv.util.NetUtil;
import com.letv.android.client.hisensetv.util.SysUtil;

/**
 * 鉴权参数Bean
 *
 */
public class AuthParam {
    /**
     * Per-request fields, null until a build method or setter assigns them; builders and setters
     * write the same fields.
     */
    private String uid;
    private String pwd;
    private String newpwd;
    private String cardnum;
    private String cardpwd;

    /**
     * 应用编号 001
     */
    private static final String cid = "001";
    /**
     * 设备编号
     */
    private static final String did = "111";
    /**
     * 套餐信息
     */
    private static final String pid = "000000000001";
    /**
     * 鉴权码
     */
    private static final String uniqueid = NetUtil.getMacAddress();

    /**
     * Private, so defaultAuthParam is the only way to create an instance, and it starts with every
     * credential field null.
     */
    private AuthParam() {

    }

    public static AuthParam defaultAuthParam() {
        return new AuthParam();
    }

    /**
     * Returns this so calls chain, for example defaultAuthParam().buildUid(u).buildPwd(p).
     */
    public AuthParam buildUid(String uid) {
        this.uid = uid;
        return this;
    }

    public AuthParam buildPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    /**
     * Sets both card fields in one call; passing null for either one clears it.
     */
    public AuthParam buildCard(String cardnum, String cardpwd) {
        this.cardnum = cardnum;
        this.cardpwd = cardpwd;
        return this;
    }

    public AuthParam buildNewPwd(String newpwd) {
        this.newpwd = newpwd;
        return this;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Callers must handle null here when uid is empty; otherwise the value is encoded with the
     * UTF-8 charset.
     */
    public String getBase64Uid() {
        return SysUtil.isEmpty(uid) ? null : Base64Util.encode(uid, "UTF-8");
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPwd() {
        return pwd;
    }

    public String getBase64Pwd() {
        return SysUtil.isEmpty(pwd) ? null : Base64Util.encode(pwd, "UTF-8");
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getCardnum() {
        return cardnum;
    }

    public String getBase64Cardnum() {
        return SysUtil.isEmpty(cardnum) ? null : Base64Util.encode(cardnum, "UTF-8");

    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getCardpwd() {
        return cardpwd;
    }

    public String getBase64Cardpwd() {
        return SysUtil.isEmpty(cardpwd) ? null : Base64Util.encode(cardpwd, "UTF-8");
    }

    public void setCardpwd(String cardpwd) {
        this.cardpwd = cardpwd;
    }

    public String getNewpwd() {
        return newpwd;
    }

    public String getBase64Newpwd() {
        return SysUtil.isEmpty(newpwd) ? null : Base64Util.encode(newpwd, "UTF-8");
    }

    public void setNewpwd(String newpwd) {
        this.newpwd = newpwd;
    }

    public String getUniqueid() {
        return uniqueid;
    }

    /**
     * uniqueid is set once, when the class is initialized, so this encodes the same value for
     * every instance.
     */
    public String getBase64Uniqueid() {
        return SysUtil.isEmpty(uniqueid) ? null : Base64Util.encode(uniqueid, "UTF-8");
    }

    public String getDid() {
        return did;
    }

    public String getBase64Did() {
        return SysUtil.isEmpty(AuthParam.did) ? null : Base64Util.encode(did, "UTF-8");
    }

    public String getCid() {
        return cid;
    }

    public String getBase64Cid() {
        return SysUtil.isEmpty(AuthParam.cid) ? null : Base64Util.encode(cid, "UTF-8");
    }

    public String getPid() {
        return pid;
    }

    public String getBase64Pid() {
        return SysUtil.isEmpty(AuthParam.pid) ? null : Base64Util.encode(pid, "UTF-8");
    }

}
