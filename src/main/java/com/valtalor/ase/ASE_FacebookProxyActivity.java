package com.valtalor.ase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook Proxy Activity
 *
 * started by ASE_Facebook to log in or to ask for more permissions; it stays until the session
 * answers
 */
public class ASE_FacebookProxyActivity extends Activity implements Session.StatusCallback {

    // .........................................................................
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The starter must supply a "permissions" array; Arrays.asList throws when the extra is
        // missing.
        List<String> permissions = Arrays.asList(intent.getStringArrayExtra("permissions"));
        // Without the extra, read permissions are requested.
        boolean bPublish = intent.getBooleanExtra("isRequestingPublishPermissions", false);
        Session session = Session.getActiveSession();

        // Reauthorization uses the active session as it is, so one must already be open.
        if (intent.getBooleanExtra("isReauthorization", false)) {
            // Reauthorization asks the open session for the new permissions.
            Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(this, permissions);
            request.setCallback(this);
            String sAudience = intent.getStringExtra("audience");
            // The audience must be the exact name of a SessionDefaultAudience constant; valueOf
            // throws for any other string.
            if (sAudience != null) request.setDefaultAudience(SessionDefaultAudience.valueOf(sAudience));
            if (bPublish) session.requestNewPublishPermissions(request);
            else session.requestNewReadPermissions(request);
        } else {
            // A login opens the active session, made here when there is none (ASE_Facebook logs
            // out before it starts a login).
            if (session == null) {
                session = new Session(this);
                Session.setActiveSession(session);
            }
            Session.OpenRequest request = new Session.OpenRequest(this);
            request.setPermissions(permissions);
            request.setCallback(this);
            if (bPublish) session.openForPublish(request);
            else session.openForRead(request);
        }
    }

    // .........................................................................
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login and permission screens answer here. The session takes the result and then
        // reports through call().
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    // .........................................................................
    // Session.StatusCallback
    @Override
    public void call (Session session, SessionState state, Exception exception) {
        // Any answer other than "still opening" ends the proxy, opened or failed alike.
        if (state != SessionState.OPENING) finish();
    }
}
