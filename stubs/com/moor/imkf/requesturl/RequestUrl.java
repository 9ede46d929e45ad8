// Stand-in for 7moor's RequestUrl (com.moor.imkf.requesturl): which server the chat uses.
package com.moor.imkf.requesturl;

public class RequestUrl {

    public static final int TENCENT_REQUEST = 1;

    public static void setRequestBasic(int requestBasic) {
    }
}
