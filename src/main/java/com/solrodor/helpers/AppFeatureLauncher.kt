/*
 * Turns a ticket code into a feature launch. launch picks a branch from the code's integer type.
 * Each branch either starts a screen directly, goes through launchFeature, builds a social-media
 * share intent, or opens an external link. launchFeature and launchSocialMediaActivity can pass
 * the start to verifyIsOnline from OnlineVerifier first. Link launches store a follow-up in the
 * companion's onLinkResponse and start a view intent with LINK_REQUEST. Both activity and
 * ticketCode are mutable, so launch uses whatever values they hold when it is called.
 */
package com.solrodor.helpers

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.solrodor.model.TicketCode
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.model.TicketCodeType
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivityFragment
import com.solrodor.walkingchallenge.app.dashboard.OnlineVerifier
import com.solrodor.walkingchallenge.app.features.emailconnect.EmailConnectActivity
import com.solrodor.walkingchallenge.app.features.folder.FeatureFolderActivity
import com.solrodor.walkingchallenge.app.features.manualactivity.ManualActivityActivity
import com.solrodor.walkingchallenge.app.features.mindfulnessjournal.MindfulnessJournalActivity
import com.solrodor.walkingchallenge.app.features.virtualrun.GpsRunActivity
import com.solrodor.walkingchallenge.app.features.virtualrun.VirtualRunActivity
import com.solrodor.walkingchallenge.app.media.MediaStreamingActivity
import com.solrodor.walkingchallenge.app.scanqr.ScanQRActivity
import com.solrodor.walkingchallenge.app.scanqr.SocialScanActivity
import com.solrodor.walkingchallenge.app.socialmedia.NotifyShareCompleteActivity
import com.solrodor.walkingchallenge.app.socialmedia.SocialMediaActivity
import java.net.URL

class AppFeatureLauncher (var activity: FragmentActivity, var ticketCode: TicketCode): AppFeatureManager,OnlineVerifier {

    companion object {
        /**
         * Request code sent with the link view intent; any result handling for link launches has
         * to match this same value.
         */
        const val LINK_REQUEST = 2366
        /**
         * Shared by all instances through the companion. Each link launch with a Link or Error
         * analysis replaces it, while an Ignore analysis leaves the earlier value in place.
         * Nothing in this class calls it.
         */
        var onLinkResponse:(()->Unit)? = null
    }

    /**
     * Compares the stored integer type with each CodeType ordinal in turn, so the mapping depends
     * on the enum's declaration order; a type matching no branch launches nothing.
     */
    fun launch(){

        if (ticketCode.ticketCodeType==TicketCode.CodeType.qrScan.ordinal){
            launchScanActivity()
        } else if (ticketCode.ticketCodeType==TicketCode.CodeType.twitter.ordinal){
            launchTwitterActivity(ticketCode)
        } else if (ticketCode.ticketCodeType==TicketCode.CodeType.media.ordinal){
            launchMediaStreamingActivity(ticketCode)
        } else if (ticketCode.ticketCodeType==TicketCode.CodeType.social.ordinal){
            launchSocialConnectActivity(ticketCode)
        } else if (ticketCode.ticketCodeType==TicketCode.CodeType.facebook.ordinal){
            launchFacebookActivity(ticketCode)
        } else if (ticketCode.ticketCodeType==TicketCode.CodeType.link.ordinal){
            launchLinkActivity(ticketCode)
        } else if (ticketCode.ticketCodeType==TicketCode.CodeType.chat.ordinal){
            launchChatActivity(ticketCode)
        } else if (ticketCode.ticketCodeType==TicketCode.CodeType.virtualRun.ordinal){
            launchVirtualRunActivity(ticketCode)
        } else if (ticketCode.ticketCodeType==TicketCode.CodeType.mindfulnessJournal.ordinal){
            launchMindfulnessJournalActivity(ticketCode)
        } else if (ticketCode?.ticketCodeType==TicketCode.CodeType.emailConnect.ordinal) {
            launchEmailConnectActivity(ticketCode);
        } else if (ticketCode?.ticketCodeType==TicketCode.CodeType.manualActivity.ordinal) {
            launchManualActivityActivity(ticketCode);
        } else if (ticketCode?.ticketCodeType==TicketCode.CodeType.instagram.ordinal) {
            launchInstagramActivity(ticketCode);
        } else if (ticketCode?.ticketCodeType==TicketCode.CodeType.folder.ordinal) {
            launchFeatureFolderActivity(ticketCode);
        }
    }

    private fun launchFeatureFolderActivity(ticketCode: TicketCode){
        launchFeature(ticketCode, FeatureFolderActivity::class.java)
    }

    private fun launchScanActivity(){
        activity.startActivity(Intent(activity, ScanQRActivity::class.java));
        Analytics.log("qr_scan_feature")
    }

    private fun launchTwitterActivity(ticketCode: TicketCode){
        launchSocialMediaActivity(ticketCode, "twitter")
    }

    private fun launchFacebookActivity(ticketCode: TicketCode){
        launchSocialMediaActivity(ticketCode, "facebook")
    }

    private fun launchInstagramActivity(ticketCode: TicketCode){
        launchSocialMediaActivity(ticketCode, "instagram")
    }


    private fun launchMediaStreamingActivity(ticketCode: TicketCode){
        launchFeature(ticketCode, MediaStreamingActivity::class.java, true)
    }



    /**
     * Only a rendered config whose "mode" entry equals "gps" picks the GPS screen, which starts
     * without the online check. A null config or any other mode goes to the online-checked virtual
     * run screen.
     */
    private fun launchVirtualRunActivity(ticketCode: TicketCode) {
        val config = ticketCode.renderedConfig

        if ((config?.get("mode") == "gps")) {
            launchFeature(ticketCode, GpsRunActivity::class.java)
        } else {
            launchFeature(ticketCode, VirtualRunActivity::class.java, true)
        }
    }

    private fun launchManualActivityActivity(ticketCode: TicketCode) {
        launchFeature(ticketCode, ManualActivityActivity::class.java, true)
    }

    private fun launchMindfulnessJournalActivity(ticketCode: TicketCode) {
        launchFeature(ticketCode, MindfulnessJournalActivity::class.java)
    }

    private fun launchSocialConnectActivity(ticketCode: TicketCode) {
        launchFeature(ticketCode, SocialScanActivity::class.java, true)
    }

    /**
     * Needs both a label and a link URL, otherwise nothing happens. The code is analyzed first so
     * the matching follow-up is stored in onLinkResponse before the URL is opened.
     */
    private fun launchLinkActivity(ticketCode: TicketCode){
        val label = ticketCode.label
        val urlToPush = ticketCode.linkURL;
        if (urlToPush != null && label != null){
            val analysis = TicketCodeAnalyzerService(MyApp.applicationContext()).analyze(ticketCode);
            if (analysis is TicketCodeType.Link) {
                // For a Link result the callback records a ticket against the current user's
                // active attendance (null when there is no current user), then shows the scan
                // message titled with the label.
                onLinkResponse = {
                    TicketCodeAnalysis().createTicket(analysis, UserService(MyApp.applicationContext()).currentUser?.activeAttendance)
                    val result = TicketCodeAnalysis().scanMessage(analysis)
                    val dialog = Dialogs.OkDialog().setMessage(label, result)
                    dialog.show(activity.supportFragmentManager, "SUCCESS")
                }
                pushLinkUrl(urlToPush)
            } else if (analysis is TicketCodeType.Error) {
                // An Error result only shows its scan message; no ticket is created.
                onLinkResponse = {
                    val result = TicketCodeAnalysis().scanMessage(analysis)
                    val dialog = Dialogs.OkDialog().setMessage(label, result)
                    dialog.show(activity.supportFragmentManager, "SUCCESS")
                }
                pushLinkUrl(urlToPush)
            } else if (analysis is TicketCodeType.Ignore) {
                pushLinkUrl(urlToPush)
            }
        }
    }

    private fun launchEmailConnectActivity(ticketCode: TicketCode){
        launchFeature(ticketCode, EmailConnectActivity::class.java, true)
    }

    private fun launchChatActivity(ticketCode: TicketCode){
    }

    /**
     * Analysis runs inside the verifyIsOnline callback, so it happens only if that callback is
     * invoked.
     */
    private fun launchSocialMediaActivity(ticketCode: TicketCode, socialMediaType: String) {

        verifyIsOnline(activity) {
        val analysis = TicketCodeAnalyzerService(MyApp.applicationContext()).analyze(ticketCode)
        var booster: Int? = null;
        // Error and Ignore results supply no booster, so the "booster" extra is left out for them.
        if (analysis !is TicketCodeType.Error && analysis !is TicketCodeType.Ignore) {
            booster = analysis.booster
        }
            // Stored in a static on the share-complete screen so that screen can read the
            // analysis; a later share overwrites it.
            NotifyShareCompleteActivity.mostRecentTicketCodeType = analysis
            val intent: Intent? = Intent(activity, SocialMediaActivity::class.java)
            intent?.putExtra("handle", ticketCode.socialMediaHandle)
            intent?.putExtra("hashtag", ticketCode.socialMediaHashtag)
            intent?.putExtra("text", ticketCode.descr)
            if (booster != null){
                intent?.putExtra("booster", booster)
            }
            intent?.putExtra("social_media_type", socialMediaType)
            ticketCode.label?.let {
                intent?.putExtra("ticket_label", it)
            }
            // Every social-media type returns with REQUEST_TWITTER, so the "social_media_type"
            // extra is the only thing telling them apart.
            activity.startActivityForResult(intent, DashboardActivityFragment.REQUEST_TWITTER)
        }
    }

    /**
     * The target screen receives only the ticket code's name, under "ticket_code_name".
     * requiresOnline defaults to false, so only callers passing true go through verifyIsOnline.
     */
    private fun launchFeature(ticketCode: TicketCode, activityClass: Class<*>, requiresOnline: Boolean = false) {

        val launchFunction = {
            val activityIntent = Intent(activity, activityClass)
            activityIntent.putExtra("ticket_code_name", ticketCode.name)
            activity.startActivity(activityIntent)
        }
            if (requiresOnline) {
                verifyIsOnline(activity) {
                    launchFunction()
                }
            } else {
                launchFunction()
            }
    }


    /**
     * Rebuilds the URL as an Android Uri from its string form. When no installed app resolves the
     * view intent, nothing starts and no error is raised.
     */
    private fun pushLinkUrl(url: URL){

        val uri = Uri.parse(url.toString())
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(intent, LINK_REQUEST)
        }
    }
}
