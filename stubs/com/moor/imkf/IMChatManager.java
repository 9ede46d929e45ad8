// Stand-in for 7moor's IMChatManager (com.moor.imkf): the chat session; user details have no
// chat to go to.
package com.moor.imkf;

import org.json.JSONException;
import org.json.JSONObject;

public class IMChatManager {

    private static final IMChatManager INSTANCE = new IMChatManager();

    public static IMChatManager getInstance() {
        return INSTANCE;
    }

    public void setUserOtherParams(String info, JSONObject extendedFields, boolean replace, JSONObject otherParams)
            throws JSONException {
    }
}
