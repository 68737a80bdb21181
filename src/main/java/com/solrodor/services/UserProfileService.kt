/*
 * Keeps the user's profile in step between the backend and local storage, using the inherited
 * resource service with the DAO supplied here. download stores the first profile the server
 * returns. upload sends a profile and stores the server's reply, either as a new record or over
 * the existing one. uploadAvatar writes an image to a cache file and posts it as a multipart file.
 * Each call is asynchronous and reports only through its optional completion callback; when that
 * is null, the result is dropped.
 */
package com.solrodor.services

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.solrodor.model.HekaBackend
import com.solrodor.model.UserProfile
import com.solrodor.model.rest.RestUserProfile
import com.j256.ormlite.dao.Dao
import java.io.File
import java.io.FileOutputStream
import net.gotev.uploadservice.data.UploadInfo
import net.gotev.uploadservice.network.ServerResponse
import net.gotev.uploadservice.observer.request.RequestObserverDelegate
import net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class UserProfileService(context: Context) : AbstractResourceService<UserProfile>(context) {

    companion object {
        val TAG = "UserProfileService"
    }

    private val profileDao: Dao<UserProfile, Int> = model.userProfileDao

    /**
     * Hands the profile DAO to the generic base class, which is typed on UserProfile with Int
     * keys.
     */
    override val dao: Dao<UserProfile, Int> get() {
       return profileDao
    }

    /**
    Downloads first UserProfile returned.
     */
    fun download(completion: ((Boolean) -> Unit)?) {
        // Only the first element of a non-empty list is stored. A null body, a null list, an empty
        // list and a network failure all report false in the same way.
        rest.restUserProfile.get(object : Callback<RestUserProfile.UserProfileList> {
            override fun success(t: RestUserProfile.UserProfileList?, response: Response?) {
                if (t != null && t.userProfiles != null && t.userProfiles!!.isNotEmpty()) {
                    create(t!!.userProfiles!![0])
                    Log.v(TAG, "download: success: Created id=${t!!.userProfiles!![0].id} localId=${t!!.userProfiles!![0].localId} ")
                    completion?.invoke(true)
                    return
                }
                completion?.invoke(false)
            }
            override fun failure(error: RetrofitError?) {
                completion?.invoke(false)
            }
        })
    }

    /**
    Upload UserProfile to backend and update local model with returned version.
     */
    fun upload(userProfile: UserProfile, completion: ((Boolean, String?) -> Unit)?) {
        val restUserProfile = RestUserProfile.Wrapper(userProfile)
        rest.restUserProfile.update(userProfile.id, restUserProfile, object : Callback<RestUserProfile.Wrapper> {
            override fun success(t: RestUserProfile.Wrapper?, response: Response?) {
                if (t != null && t!!.userProfile != null) {
                    Log.v(TAG, "upload: success: Updating oldid=${userProfile.id} id=${t!!.userProfile!!.id} localId=${userProfile.localId} ")
                    // An id of 0 goes to create. Any other id goes to update, after the localId of
                    // the sent profile is copied onto the returned one so the stored record keeps
                    // its local key.
                    if (userProfile.id == 0) {
                        create(t!!.userProfile!!)
                    } else {
                        t!!.userProfile!!.localId = userProfile.localId
                        update(t!!.userProfile!!)
                    }
                    // current is inherited. It is logged to show the stored state right after the
                    // write.
                    Log.v(TAG, "upload: success: Current is id=${current?.id} localId=${current?.localId}, nick=${current?.nickName}")
                    completion?.invoke(true, null)
                    return
                }
                completion?.invoke(false, null)
            }
            override fun failure(error: RetrofitError) {
                // Only failures carry a message, built by getErrorMessage from status 422 and the
                // Retrofit error. A reply without a profile reports false with a null message.
                completion?.invoke(false, getErrorMessage(422, error))
            }
        })
    }

    /**
    Upload image drawable to backend.
     */
    fun uploadAvatar(lifecycleOwner: LifecycleOwner, avatarImage: Drawable, completion: ((Boolean, String?) -> Unit)?) {

        // Save the avatarImage drawable to a cached file
        val bitmap = (avatarImage as BitmapDrawable).bitmap
        // The cast above throws ClassCastException for any drawable that is not a BitmapDrawable.
        // The file name is fixed, so each call overwrites the previous cached avatar.
        val sourceFile = File(context.cacheDir, "avatar.png")
        val out = FileOutputStream(sourceFile)
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.flush()
        out.close()

        // Create delegate for UploadService.
        val delegate = object: RequestObserverDelegate {
            override fun onProgress(context: Context, uploadInfo: UploadInfo) {
            }
            override fun onSuccess(context: Context, uploadInfo: UploadInfo, serverResponse: ServerResponse) {
                // Only onSuccess and onError reach the completion callback; progress and
                // completion events are ignored. The error message is uploadInfo.toString(), not
                // the exception.
                completion?.invoke(true, null)
            }
            override fun onError(context: Context, uploadInfo: UploadInfo, exception: Throwable) {
                completion?.invoke(false, uploadInfo.toString())
            }
            override fun onCompleted(context: Context, uploadInfo: UploadInfo) {
            }
            override fun onCompletedWhileNotObserving() {
            }
        }

        // The cached file is sent as a POST under the form field "avatar" with type image/png.
        // subscribe starts the upload and ties the observer to lifecycleOwner.
        MultipartUploadRequest(context, HekaBackend.DEFAULT.absoluteUrl("/api/user_profiles/upload"))
                .setMethod("POST")
                .addFileToUpload(sourceFile.absolutePath, "avatar", "avatar.png", "image/png")
                .subscribe(context, lifecycleOwner, delegate)

    }

}
