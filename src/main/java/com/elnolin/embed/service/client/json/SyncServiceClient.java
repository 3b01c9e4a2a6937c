/*
 * Downloads the server's data into the local SQLite database. syncAll posts the device id, reads
 * the total and the table list from the JSON reply, fetches each table that ISyncRegist maps to a
 * class and replaces its local rows, reporting progress by record count. Only after every table is
 * saved does it clear the cache and store the new key and entity id on the Platform.
 */
package com.elnolin.embed.service.client.json;

import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.helper.EntityMapper;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.regist.ISyncRegist;
import com.elnolin.embed.remote.R;
import com.elnolin.embed.service.ISyncService;
import com.elnolin.embed.service.client.ISyncRemoteCall;
import com.elnolin.embed.service.client.Param;

/**
 * 同步客户端: 1001 是否需要验证码, 1002 开始同步(校验并取各表记录数), 1003 取一张表的记录.
 */
public class SyncServiceClient implements ISyncService {
    private OrderPoApplication application;
    private ISyncRemoteCall syncRemoteCall;
    private ObjectMapper objectMapper;

    public SyncServiceClient(OrderPoApplication application, ISyncRemoteCall syncRemoteCall, ObjectMapper objectMapper) {
        this.application = application;
        this.syncRemoteCall = syncRemoteCall;
        this.objectMapper = objectMapper;
    }

    @Override
    public String isNeedVerifyCode() {
        String result = syncRemoteCall.callParamsByPost("1001");
        try {
            // Reads the reply as a JSON value, so a quoted string comes back without its quotes.
            return objectMapper.readValue(result, String.class);
        } catch (Throwable t) {
            throw RemoteExceptionHandler.processException(t, application);
        }
    }

    @Override
    public String syncAll(ISyncListener listener) {
        Platform platform = application.getPlatform();
        String deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        JsonNode info;
        try {
            // Fetch and parse share one try, so network and JSON failures both reach the caller as
            // BizException.
            info = objectMapper.readTree(syncRemoteCall.callParamsByPost("1002", new Param("deviceId", deviceId)));
        } catch (Throwable t) {
            throw RemoteExceptionHandler.processException(t, application);
        }
        ISyncRegist syncRegist = platform.getBeanFactory().getSyncRegist();
        // A missing total reads as 0.
        int total = info.path("total").asInt();
        int count = 0;
        if (listener != null) {
            listener.onProgress(count, total);
        }
        // Iterating a missing tables node yields nothing; the sync then only clears the cache and
        // sets key and entity id.
        for (JsonNode table : info.path("tables")) {
            Class<? extends Base> clazz = syncRegist.getSyncClass(table.path("name").asText());
            // Tables with no registered class are not fetched, but their counts still advance
            // progress, so progress can reach total.
            if (clazz != null) {
                String rows = syncRemoteCall.callParamsByPost("1003", new Param("table", table.path("name").asText()));
                // Each table commits on its own; a failure stops the loop with earlier tables
                // already replaced and key and entity id unchanged.
                saveTable(platform, clazz, rows);
            }
            // E.g. total 300 with tables of 100 and 200 records reports 0, 100, then 300.
            count += table.path("count").asInt();
            if (listener != null) {
                listener.onProgress(count, total);
            }
        }
        platform.getCacheHelper().clear();
        // asText(null) gives null when the field is missing, so the stored key and entity id
        // become null.
        platform.setKey(info.path("key").asText(null));
        String entityId = info.path("entityId").asText(null);
        platform.setEntityId(entityId);
        return entityId;
    }

    /**
     * 一张表: 清空本地记录后保存服务器的全部记录, 在一个事务中完成.
     */
    private void saveTable(Platform platform, Class<? extends Base> clazz, String rows) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        boolean isSuccess = false;
        db.beginTransaction();
        try {
            // Parsing happens before the delete, so a reply that does not parse leaves the table's
            // rows in place.
            Base[] entities = objectMapper.readValue(rows,
                    objectMapper.getTypeFactory().constructArrayType(clazz));
            // A null where clause deletes every row, so records the server no longer sends
            // disappear locally.
            db.delete(EntityMapper.of(clazz).getTableName(), null, null);
            for (Base entity : entities) {
                entity.saveProtocol(platform);
            }
            isSuccess = true;
        } catch (Throwable t) {
            // The message ends with the class's simple name, showing which table failed.
            throw new BizException(application.getString(R.string.remote_update_failed_client)
                    + " - " + clazz.getSimpleName(), t);
        } finally {
            // isSuccess is true only when every row was saved, and tells DBHelper.endTransaction
            // whether to keep the changes.
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
        }
    }
}
