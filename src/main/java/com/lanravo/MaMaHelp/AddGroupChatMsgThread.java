/*
 * Stores one group chat message on its own thread through the secretChatMsgDao of the given
 * SendSecretSmsNew, tagged with the uid that Login.getUid returns for that activity.
 */
package com.lanravo.MaMaHelp;

import com.lanravo.domain.GroupChatMsgDb;

class AddGroupChatMsgThread extends Thread {
    private final GroupChatMsgDb groupChatMsgDb;
    final SendSecretSmsNew sendSecretSmsNew;

    AddGroupChatMsgThread(SendSecretSmsNew sendSecretSmsNew, GroupChatMsgDb groupChatMsgDb) {
        this.sendSecretSmsNew = sendSecretSmsNew;
        this.groupChatMsgDb = groupChatMsgDb;
    }

    public void run() {
        this.sendSecretSmsNew.secretChatMsgDao.add(this.groupChatMsgDb, Login.getUid(this.sendSecretSmsNew));
    }
}
