/*
 * Plugs a one-to-one chat into GroupChatActivity's overridable hooks. startInstance packs the uid,
 * nickname, origin and optional bid into the intent, and readGid hands the uid back as the chat
 * id. One SecretChatMsgDao is created in createAdapter and then shared. The adapter and the client
 * info get it, and the load, save, mark-sent and delete hooks use it, each keyed by mUid. Because
 * of that sharing, createAdapter has to run before any other hook that touches the dao.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanravo.MaMaHelp.lib_message.model.LibMessageDefine;
import com.lanravo.MaMaHelp.manager.lib_message.entity.GroupChatClientInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.db.lib_message.dao.SecretChatMsgDao;
import com.lanravo.lib_message.adapter.ChatBaseAdapter;
import com.lanravo.lib_message.adapter.SecretMsgAdapter;
import com.lanravo.lib_message.domain.GroupChatMsg;
import com.lanravo.lib_message.domain.GroupChatMsgDb;

import java.util.List;

/**
 * A private chat ("悄悄话") with one user: the same screen as the group chat, on that user's uid
 * (extra "uid"), with the messages kept in the private chat table and sent as private messages
 * (clientType 2). "from" tells where it was opened; "bid" a board it was opened from.
 */
public class SendSecretSmsNew extends GroupChatActivity {

    /**
     * Created lazily in createAdapter and never elsewhere, so loadSaved, saveMessage, markSent,
     * deleteSaved and registerClient depend on createAdapter having been called first.
     */
    private SecretChatMsgDao secretChatMsgDao;

    public static void startInstance(Context context, String uid, String nickname, String from) {
        // Passes a null bid, so the intent carries no "bid" extra at all.
        startInstance(context, uid, nickname, from, null);
    }

    public static void startInstance(Context context, String uid, String nickname, String from, String bid) {
        Intent intent = new Intent(context, SendSecretSmsNew.class);
        intent.putExtra("uid", uid);
        intent.putExtra("title", nickname);
        intent.putExtra("from", from);
        if (bid != null) {
            intent.putExtra("bid", bid);
        }
        context.startActivity(intent);
    }

    @Override
    protected String readGid() {
        String uid = getIntent().getStringExtra("uid");
        // A missing uid becomes "", so the chat id handed to the base screen is never null.
        return uid == null ? "" : uid;
    }

    @Override
    protected String defaultTitle() {
        return "悄悄话";
    }

    @Override
    protected String socketHost() {
        return "http://" + LibMessageDefine.secret_host;
    }

    @Override
    protected int clientType() {
        // The client type is 2 here, and chatType gives the same value as the string "2".
        return 2;
    }

    @Override
    protected String chatType() {
        return "2";
    }

    @Override
    protected ChatBaseAdapter createAdapter() {
        // Keeps the first dao if createAdapter runs again, so the adapter and the other hooks keep
        // working on one instance.
        if (secretChatMsgDao == null) {
            secretChatMsgDao = new SecretChatMsgDao(this);
        }
        return new SecretMsgAdapter(groupChatMsgs, mRecorder, this, gid, secretChatMsgDao);
    }

    @Override
    protected List<GroupChatMsgDb> loadSaved() {
        // Reads the saved rows for mUid and this chat's gid, passing 0 as findAll's second
        // argument.
        return secretChatMsgDao.findAll(mUid, 0, gid);
    }

    @Override
    protected void registerClient(GroupChatClientInfo info) {
        info.secretChatMsgDao = secretChatMsgDao;
    }

    @Override
    protected void saveMessage(GroupChatMsgDb db) {
        secretChatMsgDao.add(db, mUid);
    }

    @Override
    protected void markSent(GroupChatMsgDb db, String sendOr) {
        secretChatMsgDao.updateState(mUid, db.cid, db.timestamp, db.id, sendOr);
    }

    @Override
    protected void deleteSaved(String databaseId, GroupChatMsg msg) {
        String dbId = databaseId;
        // When the caller has no database id, it is looked up from the message's cid for mUid. If
        // that lookup is also empty, nothing is deleted.
        if (TextUtils.isEmpty(dbId)) {
            dbId = secretChatMsgDao.findDbIdByCid(msg.cid, mUid);
        }
        if (!TextUtils.isEmpty(dbId)) {
            secretChatMsgDao.deleteMsg(dbId);
        }
    }

    /** The title opens the other user's page. */
    @Override
    protected void openDetail() {
        Intent intent = new Intent();
        // gid holds the other user's uid, taken from the "uid" extra in readGid.
        intent.putExtra("uid", gid);
        AppManagerWrapper.getInstance().getAppManger().startPersonInfoActivity(this, intent);
    }
}
