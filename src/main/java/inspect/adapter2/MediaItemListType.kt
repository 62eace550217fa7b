/*
 * Gson type token for decoding JSON into List<MediaItemDataWrapper>.
 */
package inspect.adapter2

import com.google.gson.reflect.TypeToken
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper

class MediaItemListType:TypeToken<List<MediaItemDataWrapper>>()
