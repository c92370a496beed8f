/*
 * Wraps the Facebook SDK session, dialogs and requests behind one plugin instance reached through
 * Instance(). init reopens a cached session on the UI thread without login UI. The login and
 * reauthorize methods start ASE_FacebookProxyActivity with the requested permissions as intent
 * extras. Session changes arrive in call, which loads the user's name and id and posts any share
 * that showDialog queued in pParams while logged out. Dialog results arrive in onComplete and are
 * reported through SendMessage as FacebookEvent codes. Most activity and UI work is posted with
 * runOnUiThread, so those methods return before it runs.
 */
package com.valtalor.ase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.facebook.android.Util;
import com.facebook.internal.Utility;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Facebook Plugin
 *
 * manages facebook related dialogs and stuff
 */
@SuppressLint("DefaultLocale") public class ASE_Facebook extends ASE_PluginBase
    implements Session.StatusCallback, WebDialog.OnCompleteListener {

    static final String TAG = "_Facebook";

    /**
     * Shared instance created by Instance(); the static resource helpers also reach the activity
     * through it.
     */
    private static ASE_Facebook pInstance;
    /**
     * Replaced by createUiHelper in init and in each login, so it always wraps the activity
     * current at that call, with this object as session callback.
     */
    private UiLifecycleHelper pUiHelper;

    /**
     * Share parameters queued by showDialog while logged out; call posts a copy and clears them
     * once a session opens. Created in the constructor, so it is never null.
     */
    private Bundle pParams =null;

    /**
     * Filled asynchronously by the me request in call and reset to empty by logout; showDialog
     * treats an empty id as not logged in.
     */
    private String sUserId ="";
    private String sUserName ="";

    /**
     * Base64 signature hash, set only when init runs in debug mode; it stays empty otherwise or if
     * hashing fails.
     */
    private String sKeyHash = "";

    /**
     * Set once the UI-thread part of init finishes without an exception; nothing in this class
     * resets it, including logout.
     */
    private boolean bIsInit = false;

    // .........................................................................
    public ASE_Facebook (){
        pParams = new Bundle();
    }

    // .........................................................................
    public static ASE_Facebook Instance (){
        if (pInstance==null) pInstance = new ASE_Facebook();
        return pInstance;
    }

    // .........................................................................
    private void createUiHelper (){
        pUiHelper = new UiLifecycleHelper (GetActivity(), this);
    }

    // .........................................................................
    private void printKeyHash (){
        // Each signing certificate of the app is hashed with SHA and Base64-encoded; with several
        // signatures the last one is kept in sKeyHash. Any exception is swallowed and leaves
        // sKeyHash unchanged.
        try {
            String packageName = GetActivity().getApplicationContext().getPackageName();
            PackageInfo info = GetActivity().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                sKeyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("ASE_Facebook", "your keyhash for this specific apk is: " + sKeyHash);
            }
        } catch(PackageManager.NameNotFoundException e) {
        } catch(NoSuchAlgorithmException e) {
        } catch(Exception e) {
        }
    }

    // .........................................................................
    public String getKeyHash (){
        return sKeyHash;
    }

    // .........................................................................
    public void init (boolean bDebugMode) {
        // The key hash is computed synchronously, before the UI-thread work is posted.
        if (bDebugMode) printKeyHash();

        // Runs later on the UI thread, so bIsInit is still false when init returns.
        // openActiveSession with false only reopens a cached session without showing login UI, and
        // it reports state changes to call.
        GetActivity().runOnUiThread (new Runnable (){
            @Override
            public void run () {
                try {
                    createUiHelper();
                    pUiHelper.onCreate(GetActivity().getIntent().getExtras());
                    Settings.publishInstallAsync(GetActivity(),
                        Utility.getMetadataApplicationId(GetActivity()));

                    Session.openActiveSession(GetActivity(), false, ASE_Facebook.this);
                    // Reached only when every earlier step succeeded; a failure is logged and
                    // leaves the flag false.
                    bIsInit = true;

                } catch (Exception e) {
                    Log.i("ASE_Facebook", "failed to open session with error: " + e.getMessage());
                }
            }
        });
    }

    // .........................................................................
    public boolean isConnected (){
        // Reports whether init completed, not whether a session is open; isSessionValid checks the
        // session state.
        return (bIsInit);
    }

    // .........................................................................
    public void login (){
        loginWithReadPermissions(new String[0]);
    }

    // .........................................................................
    public void loginWithReadPermissions (String [] permissions){

        // The current session is closed and its token cleared first, so the proxy starts with no
        // active session; a share queued in pParams survives this.
        logout();

        // The helper is replaced on the calling thread, before the proxy activity is started on
        // the UI thread.
        createUiHelper();
        GetActivity().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // The caller's array is copied into a new one for the extra; a null element makes
                // toString throw here.
                String [] sPermissions = new String[permissions.length];
                for (int i = 0; i != permissions.length; ++i) {
                    sPermissions[i] = permissions[i].toString();
                }

                // The proxy gets the permissions and isReauthorization false;
                // isRequestingPublishPermissions is left unset, unlike in the publish variant.
                Intent proxyStarter = new Intent(GetActivity(), ASE_FacebookProxyActivity.class);
                proxyStarter.putExtra("permissions", sPermissions);
                proxyStarter.putExtra("isReauthorization", false);

                GetActivity().startActivity(proxyStarter);
            }
        });
    }

    // .........................................................................
    public void loginWithPublishPermissions (String [] permissions){

        logout();

        createUiHelper();
        GetActivity().runOnUiThread ( new Runnable() {
            @Override
            public void run() {
                String [] sPermissions = new String[permissions.length];
                for(int i = 0; i != permissions.length; ++i) {
                    sPermissions[i] = permissions[i].toString();
                }
                Intent proxyStarter = new Intent(GetActivity(), ASE_FacebookProxyActivity.class);
                proxyStarter.putExtra("permissions", sPermissions);
                proxyStarter.putExtra("isReauthorization", false);
                // This extra is the only difference from the read-permission login.
                proxyStarter.putExtra("isRequestingPublishPermissions", true);

                GetActivity().startActivity(proxyStarter);
            }
        });
    }

    // .........................................................................
    public void logout (){
        if (Session.getActiveSession() != null) {
            // Clearing the token as well as closing means a later init has no cached session to
            // reopen; the session is then unset so the other methods see null.
            Session.getActiveSession().closeAndClearTokenInformation();
            Session.setActiveSession(null);
        }
        sUserName = "";
        sUserId = "";
    }

    // .........................................................................
    public boolean isSessionValid (){
        if (Session.getActiveSession() != null) {
            Log.i("ASE_Facebook", "session state: "+Session.getActiveSession().getState());
        } else {
            Log.i("ASE_Facebook", "session is null so it has not yet been started");
        }
        // Only OPENED and OPENED_TOKEN_UPDATED count as valid; states such as CREATED, OPENING or
        // CLOSED return false.
        return Session.getActiveSession() != null &&
               (Session.getActiveSession().getState() == SessionState.OPENED ||
                Session.getActiveSession().getState() == SessionState.OPENED_TOKEN_UPDATED);
    }

    // .........................................................................
    public String getAccessToken (){
        // Gives an empty string rather than null when there is no active session.
        String s="";
        if (Session.getActiveSession() != null)
            s=Session.getActiveSession().getAccessToken();
        return s;
    }

    // .........................................................................
    public String getSessionPermissions(){
        // Permissions come back as a JSON array string, for example email alone gives ["email"];
        // no session or any error gives "[]".
        if (Session.getActiveSession() == null) return "[]";

        try {
            JSONArray json = new JSONArray();
            for (String k : Session.getActiveSession().getPermissions())
                json.put(k);

            return json.toString();

        } catch (Exception e) {
            Log.i("ASE_Facebook","error creating JSON from permissions: " + e.getMessage());
        }
        return "[]";
    }

    // .........................................................................
    public void reauthorizeWithReadPermissions (String json){
        // The text must be a JSON array, for example ["email"] yields a one-element list; a parse
        // failure is logged and nothing is started.
        final List<String> permissions = new ArrayList<String>();
        try {
            JSONArray j = new JSONArray(json);

            for (int i = 0; i < j.length(); i++)
                permissions.add(j.getString(i));

        } catch (Exception e) {
            Log.i("ASE_Facebook", "Bailing due to error sending permissions: " + e.getMessage());
            return;
        }

        // Unlike login, the current session is not closed first, and isReauthorization is passed
        // as true.
        GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent proxyStarter = new Intent(GetActivity(), ASE_FacebookProxyActivity.class);
                proxyStarter.putExtra("permissions", permissions.toArray(
                    new String[0]));
                proxyStarter.putExtra("isReauthorization", true);
                proxyStarter.putExtra("isRequestingPublishPermissions",
                    false);
                GetActivity().startActivity(proxyStarter);
            }
        });
    }

    // .........................................................................
    public void reauthorizeWithPublishPermissions (String json, final String defaultAudience) {
        final List<String> permissions = new ArrayList<String>();
        try {
            JSONArray j = new JSONArray(json);
            for (int i = 0; i < j.length(); i++)
                permissions.add(j.getString(i));

        } catch (Exception e) {
            Log.i("ASE_Facebook", "Bailing due to error sending permissions: " + e.getMessage());
            return;
        }

        GetActivity().runOnUiThread (new Runnable() {
            @Override
                public void run() {
                Intent proxyStarter = new Intent(GetActivity(), ASE_FacebookProxyActivity.class);
                proxyStarter.putExtra("permissions", permissions.toArray(
                    new String[0]));
                proxyStarter.putExtra("isReauthorization", true);
                // The audience string is forwarded unchanged, together with the publish flag.
                proxyStarter.putExtra("audience", defaultAudience);
                proxyStarter.putExtra("isRequestingPublishPermissions",
                    true);
                GetActivity().startActivity(proxyStarter);
            }
        });
    }

    // .........................................................................
    public void showDialog (String name, String caption, String description, String link,
                            String icon) {
        // With no session or no user id yet, the share is stored in pParams and a login is
        // started; call posts it once the session opens. Because sUserId is filled asynchronously,
        // a share made just after login can still take this path.
        if (Session.getActiveSession() == null || sUserId == "") {
            pParams.clear();
            pParams.putString("link", link);
            pParams.putString("name", name);
            pParams.putString("picture", icon);
            pParams.putString("caption", caption);
            pParams.putString("description", description);
            login();
            Log.i("ASE_Facebook", "You can't share a status if you're not logged in");
        } else {
            // Any older queued share is dropped so call cannot post it later, then the dialog is
            // shown at once with a new bundle.
            pParams.clear();
            Bundle params = new Bundle();
            params.putString("link", link);
            params.putString("name", name);
            params.putString("picture", icon);
            params.putString("caption", caption);
            params.putString("description", description);
            // stream.publish matches neither named type, so it takes the generic WebDialog branch
            // of the overload below.
            showDialog("stream.publish", params);
        }
    }

    // .........................................................................
    public void showDialog (final String dialogType, final Bundle params) {
        GetActivity().runOnUiThread (new Runnable() {
            @Override
            public void run() {
                // A null bundle is replaced by an empty one; a caller's bundle is used as is and
                // is modified in place by the generic branch.
                Bundle bundle = (params != null ? params : new Bundle());

                // Types are matched case-insensitively, so FEEDS also selects the feed dialog.
                if (dialogType.equalsIgnoreCase("feeds")) {
                    WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(GetActivity(),
                        Session.getActiveSession(), bundle)).setOnCompleteListener(
                        ASE_Facebook.this)
                        .build();
                    feedDialog.show();

                } else if (dialogType.equalsIgnoreCase("apprequests")) {
                    WebDialog apprequestsDialog = (new WebDialog.RequestsDialogBuilder(
                        GetActivity(), Session.getActiveSession(), bundle))
                        .setOnCompleteListener(ASE_Facebook.this).build();
                    apprequestsDialog.show();

                } else {
                    // Any other type builds a plain WebDialog and adds the app id, access token
                    // and redirect URI itself; this branch dereferences the active session, so one
                    // must exist.
                    bundle.putString("app_id", Session.getActiveSession().getApplicationId());
                    bundle.putString("access_token", Session.getActiveSession().getAccessToken());
                    bundle.putString("redirect_uri", "fbconnect://success");
                    WebDialog dialog = new WebDialog(GetActivity(), dialogType, bundle,
                        android.R.style.Theme_Translucent_NoTitleBar, ASE_Facebook.this);
                    dialog.show();
                }
            }
        });
    }

    // .........................................................................
    public void graphRequest (final String graphPath, final String httpMethod,
                              final Bundle parameters) {
        GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The method name is upper-cased before the enum lookup, so get becomes GET; a
                // name that is not a HttpMethod constant throws IllegalArgumentException.
                Request req = new Request(Session.getActiveSession(),graphPath,parameters,
                    HttpMethod.valueOf(httpMethod.toUpperCase()));

                // The callback ignores the response, so the caller receives no event for this
                // request.
                req.setCallback(new Request.Callback() {
                    @Override
                    public void onCompleted (Response response) { }
                });
                req.executeAsync();
            }
        });
    }

    // .........................................................................
    public void restRequest (String httpMethod, String restMethod, Bundle parameters) {
        // Unlike graphRequest, this builds and sends the request on the calling thread; the graph
        // path is null and the REST method name selects the call.
        Request req = new Request(Session.getActiveSession(), null, parameters,
            HttpMethod.valueOf(httpMethod.toUpperCase()));
        req.setRestMethod(restMethod);
        req.setCallback(new Request.Callback() {
            public void onCompleted(Response response) {}
        });
        req.executeAsync();
    }

    // .........................................................................
    // Session.StatusCallback
    @Override
    public void call (Session session, final SessionState state, final Exception exception) {
        Log.i("ASE_Facebook", "FacebookPlugin: openActiveSession.call with state: "+state+", "+
                "exception: " + exception);
        // Only an opened session triggers work; other states are just logged.
        if (session.isOpened()) {
            // The me request completes later, so name and id stay empty until then; a null user
            // leaves them as they were.
            Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                @Override
                public void onCompleted (GraphUser user, Response response) {
                    if (user != null) {
                        sUserName = user.getUsername();
                        sUserId = user.getId();
                    }
                }
            });
            // A queued share is posted once, from a copy, and the queue is emptied so a later
            // session change (token update, reauthorization) does not post it again.
            if (!pParams.isEmpty()) { showDialog("stream.publish", new Bundle(pParams)); pParams.clear(); }
        }
    }

    // .........................................................................
    public String getUserName (){
        return sUserName;
    }

    // .........................................................................
    public String getUserId () {
        return sUserId;
    }

    // .........................................................................
    @Override
    public void onComplete (Bundle values, FacebookException error) {
        if (error == null) {
            // The result is URL-encoded and searched for post_id. A share sends event 0 with the
            // encoded text, for example post_id=123_456, and a close without post_id sends event 1
            // with an empty message.
            String sValues = Util.encodeUrl (values);
            if (sValues.contains("post_id"))
                SendMessage (FacebookEvent.FBEVENT_PUBLICATION_DID_SHARED.index(), sValues);
            else
                SendMessage (FacebookEvent.FBEVENT_PUBLICATION_DID_CANCELED.index(),"");
        } else {
            // An SDK error is reported as the canceled event with its message.
            SendMessage (FacebookEvent.FBEVENT_PUBLICATION_DID_CANCELED.index(),
                    error.getMessage());
        }
    }

    // .........................................................................
    public static int idForResource (String name, String type) {
        // Returns 0 when the resource is not found or the lookup throws.
        int resId = 0;
        try {
            resId = Instance().GetActivity().getResources().getIdentifier(
                    name, type, Instance().GetActivity().getPackageName());
        } catch (Exception ex) {
            Log.e("ASE_Facebook", "Exception trying to getIdentifier: " + ex);
        }
        return resId;
    }

    // .........................................................................
    public static int[] idArrayForResource (String name, String type) {
        int[] ids = new int[0];
        try {
            int resId = idForResource(name, type);
            // A missing id is logged and an empty array is returned rather than null; an exception
            // while reading the array also leaves it empty.
            if (resId == 0) {
                Log.e("ASE_Facebook","Could not find an id for the resource ["+name+"] with type ["+type+"]");
            } else {
                ids = Instance().GetActivity().getResources().getIntArray(resId);
            }
        } catch (Exception ex) {
            Log.e("ASE_Facebook", "Exception trying to get intArray: " + ex);
        }
        return ids;
    }

    /**
     * Codes that onComplete sends through SendMessage: 0 for a share, 1 for a cancel or an error.
     */
    public enum FacebookEvent {
        FBEVENT_PUBLICATION_DID_SHARED(0),
        FBEVENT_PUBLICATION_DID_CANCELED(1);


        private final int index;
        FacebookEvent (int index) {
            this.index = index;
        }
        public int index() {
            return index;
        }
    }
}
