/*
 * Binds five int-returning native methods to the LsSec-jni library, which the static block loads
 * once when the class is first initialized, before any of these methods can run.
 */
package com.belvelia.LsSec;

public class jniLsSec {

    static {
        System.loadLibrary("LsSec-jni");
    }

    public native int init(int modelId, boolean noDbg);
    public native int Decipher(byte[] psCipherText, byte[] psProductId, char bKeyMode, boolean noDbg);
    public native int GenerateKey(byte[] psHexText, byte[] psProductId, boolean noDbg);
    public native int Stage1st(byte[] psCipherText);
    public native int Stage3rd(byte[] psChall, byte[] psHash, byte[] psResp, byte[] psRespExp);
}
