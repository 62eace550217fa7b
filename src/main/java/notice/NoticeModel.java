/*
 * Builds and sends the network requests for a notice. uploadFiles reads local files into one
 * multipart form and wraps it in a body that reports progress. sendNotice posts a JSON notice
 * whose attachment and receiver parts come from buildAttachments and buildReceivers. Callers
 * upload first and pass the returned FileUpload into sendNotice, so the attachment ids the server
 * returned become the notice's attas array. Both endpoints put the account's epAppVersion into the
 * path, and both return the NoticeApi Flowable without subscribing to it.
 */
package notice;

import storage.FileDescriptorProvider;

import android.os.ParcelFileDescriptor;

import com.telrolia.module_notification.api.bean.FileUpload;
import com.telrolia.module_notification.api.bean.NoticeSend;

import app.common.AppConfig;
import app.common.AppGlobals;
import app.common.FileReader2;

import app.network2.ApiClient;

import app.notice.NoticeApi;

import config.ApiUrls;

import app.download.DownloadProgressListener;
import progress.ProgressRequestBody;

import io.reactivex.Flowable;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class NoticeModel extends app.common3.EmptyTask {

    /**
     * A path whose descriptor can't be opened is skipped without notice. A read failure is
     * rethrown unchecked; when this runs inside the presenter's flatMap, that reaches the chain as
     * an error.
     */
    public Flowable<FileUpload> uploadFiles(List<String> filePaths, DownloadProgressListener communicator) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (String fileId : filePaths) {
            ParcelFileDescriptor parcelFileDescriptor = FileDescriptorProvider.getInstance().openFileDescriptor(AppGlobals.getApplication(), fileId);
            if (parcelFileDescriptor != null) {
                try {
                    byte[] data = FileReader2.readAllBytes(parcelFileDescriptor);
                    RequestBody body = RequestBody.create(MediaType.get("multipart/form-data"), data);
                    // Every part goes under the same field name and is named by the current time
                    // plus .jpeg, whatever the file's real type, so parts built in the same
                    // millisecond share a name.
                    builder.addFormDataPart("file", System.currentTimeMillis() + ".jpeg", body);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        builder.setType(MultipartBody.FORM);
        // Wrapping the finished form lets the listener receive bytes-written updates while the
        // request body is sent.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(builder.build(), communicator);
        String url = "" + AppGlobals.accountProvider.getEpAppVersion();
        // The replace acts on the path literal before the base URL is prepended, so an
        // epAppVersion of 3 gives the base URL followed by /ebu/api/v3/file/upload.
        String s = ApiUrls.getBaseUrl() + "/ebu/api/v@/file/upload".replace("@", url);
        return ApiClient.getInstance().create(NoticeApi.class)
                .uploadFiles(s, progressRequestBody);
    }

    public  Flowable<NoticeSend> sendNotice(String title, String content, FileUpload fileUpload, JSONObject receiver, boolean needReceipt, boolean needMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sysId", ApiUrls.getSysId());
            jsonObject.put("appId", AppConfig.appId);
            jsonObject.put("senderId", ApiUrls.getSenderId());
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("needReceipt", needReceipt);
            jsonObject.put("needMsg", needMsg);
            jsonObject.put("receivers", buildReceivers(receiver));
            jsonObject.put("attas", buildAttachments(fileUpload));
        } catch (Exception e) {
            // A failure while filling the body is only logged, so the notice is posted with the
            // keys put before it.
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonObject.toString());

        String url = "" + AppGlobals.accountProvider.getEpAppVersion();
        String s1 = ApiUrls.getBaseUrl() + "/ecloud/api/v@/notice".replace("@", url);
        // The system id is sent twice, once inside the JSON body and once as a separate argument
        // to postNotice.
        return ApiClient.getInstance().create(NoticeApi.class).postNotice(s1, requestBody, ApiUrls.getSysId());
    }

    /**
     * Keeps only the attaId of each uploaded file. A null upload, null data or empty data gives an
     * empty array, which is what the presenter's no-files path produces.
     */
    public final JSONArray buildAttachments(FileUpload fileUpload) {
        JSONArray jsonArray = new JSONArray();
        if (fileUpload == null || fileUpload.getData() == null || fileUpload.getData().size() == 0) {
            return jsonArray;
        }
        List<FileUpload.DataBean> data = fileUpload.getData();
        for (FileUpload.DataBean file : data) {
            String fileId = file.getAttaId();
            jsonArray.put(fileId);
        }
        return jsonArray;
    }

    /**
     * Maps the picker's three lists to id arrays: groupChoiceDataList by groupId, departmentList
     * by depId and userList by userId. For example, one group g1 and users u1 and u2 give
     * {groups:[g1], departments:[], users:[u1,u2]}, and a missing list gives an empty array. A
     * null dataJson, or an entry that isn't an object, throws inside the try; that is only logged,
     * and the keys not yet put are left out.
     */
    public final JSONObject buildReceivers(JSONObject dataJson) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray groupIds = new JSONArray();
            JSONArray groups = dataJson.optJSONArray("groupChoiceDataList");
            int groupLength = groups == null ? 0 : groups.length();
            for (int i = 0; i < groupLength; i++) {
                JSONObject item = groups.optJSONObject(i);
                String groupId = item.optString("groupId");
                groupIds.put(groupId);
            }
            jsonObject.put("groups", groupIds);

            JSONArray departmentIds = new JSONArray();

            JSONArray departments = dataJson.optJSONArray("departmentList");
            int departmentLength = departments == null ? 0 : departments.length();
            for (int i = 0; i < departmentLength; i++) {
                JSONObject item = departments.optJSONObject(i);

                String depId = item.optString("depId");
                departmentIds.put(depId);
            }
            jsonObject.put("departments", departmentIds);

            JSONArray userIds = new JSONArray();

            JSONArray users = dataJson.optJSONArray("userList");
            int userLength = users == null ? 0 : users.length();
            for (int i = 0; i < userLength; i++) {
                JSONObject item = users.optJSONObject(i);

                String userId = item.optString("userId");
                userIds.put(userId);
            }
            jsonObject.put("users", userIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
