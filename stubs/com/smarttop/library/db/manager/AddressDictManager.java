// Stand-in for smartTop jd-address's AddressDictManager (com.smarttop.library.db.manager): the
// address dictionary (provinces, cities, districts). It starts from the small dictionary shipped
// as com/smarttop/library/address.json (national area codes: id = code) and takes the records
// inserted with insertAddress (same id: replaced). One dictionary per process, in memory.
package com.smarttop.library.db.manager;

import android.content.Context;

import com.smarttop.library.bean.AdressBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddressDictManager {

    private static final Map<Integer, AdressBean.ChangeRecordsBean> RECORDS = new LinkedHashMap<>();
    private static boolean sLoaded;

    public AddressDictManager(Context context) {
        load();
    }

    private static synchronized void load() {
        if (sLoaded) {
            return;
        }
        sLoaded = true;
        try (InputStream in = AddressDictManager.class.getResourceAsStream("/com/smarttop/library/address.json")) {
            if (in == null) {
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AdressBean.ChangeRecordsBean record = new AdressBean.ChangeRecordsBean();
                record.id = item.getInt("id");
                record.name = item.getString("name");
                record.parentId = item.getInt("parentId");
                record.code = item.getString("code");
                RECORDS.put(record.id, record);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("address dictionary unreadable", e);
        }
    }

    public void insertAddress(List<AdressBean.ChangeRecordsBean> records) {
        synchronized (AddressDictManager.class) {
            for (AdressBean.ChangeRecordsBean record : records) {
                RECORDS.put(record.id, record);
            }
        }
    }

    /** The name of the area with this code; "" when there is none. */
    public String getCity(String code) {
        synchronized (AddressDictManager.class) {
            for (AdressBean.ChangeRecordsBean record : RECORDS.values()) {
                if (record.code != null && record.code.equals(code)) {
                    return record.name;
                }
            }
        }
        return "";
    }

    /** The areas lying in the area parentId (0: the provinces), in dictionary order. */
    public List<AdressBean.ChangeRecordsBean> children(int parentId) {
        List<AdressBean.ChangeRecordsBean> children = new ArrayList<>();
        synchronized (AddressDictManager.class) {
            for (AdressBean.ChangeRecordsBean record : RECORDS.values()) {
                if (record.parentId == parentId) {
                    children.add(record);
                }
            }
        }
        return children;
    }
}
