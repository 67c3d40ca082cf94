/*
 * Checks the SMS code for a phone sign-in, asks for the user's name, then registers name and
 * number with a server and opens MainActivity. The verification id and phone number arrive as the
 * intent extras "verification" and "number". A code submission goes through Firebase phone
 * sign-in. Success opens a name prompt that cannot be cancelled, and its button starts
 * RegisteredService. A server reply with status 1 or 3 saves a login session and moves on; any
 * other outcome leaves the user on this screen.
 */
package com.melvotec.android;

import CustomClasses.HttpHandler;
import CustomClasses.SessionManager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCode extends AppCompatActivity{
    EditText verificationCode,nameEditText;
    Button submit,nameSubmit;
    private FirebaseAuth mAuth;
    TextView infoText;
    ProgressDialog pDialog;
    Typeface font;
    SessionManager sessionManager;
    int userId;
    AlertDialog alertD;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_verify_code);
        pDialog = new ProgressDialog (this);
        pDialog.setTitle ("Please Wait");
        pDialog.setMessage ("Sending Code...");
        pDialog.setCancelable (false);
        infoText = findViewById (R.id.infoTectView);
        infoText.setTypeface(font);
        verificationCode = findViewById (R.id.verficationCode);
        verificationCode.setTypeface(font);
        mAuth = FirebaseAuth.getInstance ();
        submit = findViewById (R.id.submit);
        submit.setTypeface(font);
        pDialog = new ProgressDialog (this);
        sessionManager = new SessionManager (this);
        // Shows the number from the "number" extra with a leading plus sign.
        infoText.setText ("આપના મોબાઈલ +"+getIntent().getStringExtra("number")+" પર અમોએ મોકલેલ ચકાસણી નંબર અહી દાખલ કરો.");
        // The name prompt is built here but shown only after sign-in succeeds.
        alertDialougeForName();
        submit.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                pDialog.show ();
                String code = verificationCode.getText ().toString ();
                // The verification id comes from the "verification" extra; PhoneAuthProvider pairs
                // it with the typed code to form the credential.
                verifyPhoneNumberWithCode (getIntent ().getStringExtra ("verification"), code);
            }
        });
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // On success the progress dialog is hidden and the name prompt opens;
                        // registration with the server starts only from that prompt's button.
                        if (task.isSuccessful()) {
                            task.getResult().getUser();
                            pDialog.hide();
                            alertD.show();
                        } else {

                            // Authentication failed
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {

                                pDialog.hide();
                                verificationCode.setError("Invalid code.");
                            } else {
                                pDialog.hide();
                                Toast.makeText (getApplicationContext (), "Verification failed. Please try again.", Toast.LENGTH_LONG).show ();
                            }
                        }
                    }
                });
    }

    /**
     * Not cancelable by back press or outside touch, so leaving the prompt requires pressing the
     * name button.
     */
    private void alertDialougeForName() {
        {
            View promptView = LayoutInflater.from (this).inflate (R.layout.prompt_for_name, null);
            nameSubmit = promptView.findViewById (R.id.nameButton);
            nameEditText = promptView.findViewById (R.id.nameEditText);
            nameEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            alertD = new AlertDialog.Builder (VerifyCode.this).create ();
            alertD.setCancelable (false);
            alertD.setCanceledOnTouchOutside (false);
            alertD.setView (promptView);
            nameSubmit.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    alertD.dismiss ();
                    submitDatatoServer ();
                }
            });
        }
    }
    private void submitDatatoServer() {

        // Passes the typed name as params[0] and the intent's number as params[1], the order
        // doInBackground reads them in.
        new RegisteredService (getApplicationContext ()).execute (new String[]{nameEditText.getText().toString(), getIntent().getStringExtra("number")});
    }
    public class RegisteredService extends AsyncTask<String, Void, String> {
        android.app.AlertDialog alertDialog;
        Context context;

        RegisteredService(Context cx) {
            context = cx;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute ();
            // Replaces the sign-in dialog with a new one so a single non-cancelable "Please
            // wait..." dialog covers the request.
            pDialog.dismiss ();
            pDialog = new ProgressDialog (VerifyCode.this);
            pDialog.setMessage ("Please wait...");
            pDialog.setCancelable (false);
            pDialog.show ();

        }

        @Override
        protected String doInBackground(String... params) {
            // The registration.server system property can override the default host; the path is
            // appended to it.
            String loginURL = System.getProperty("registration.server", "https://www.admin.example") + "/services/registered.php";

            try {
                String Name = params[0];
                String Mobile = params[1];

                // Builds a form body of URL-encoded pairs, for example name "A B" and mobile
                // "12345" give "Name=A+B&Mobile=12345".
                String postData = URLEncoder.encode ("Name", "UTF-8") + "=" + URLEncoder.encode (Name, "UTF-8") + "&" + URLEncoder.encode ("Mobile", "UTF-8") + "=" + URLEncoder.encode (Mobile, "UTF-8");

                HttpHandler httpHandler = new HttpHandler ();
                String result = httpHandler.Request (loginURL, postData);

                if (result != null) {
                    JSONObject jsonObj = new JSONObject (result);
                    int status = jsonObj.getInt ("status");
                    // id is read before status is checked, so a reply without "id" throws
                    // JSONException and the task returns null whatever the status.
                    userId = jsonObj.getInt("id");
                    // Status 1 (new account) and status 3 (already registered) both return the
                    // response, so both lead to a saved session; any other status falls through to
                    // return null.
                    if (status == 1) {
                        runOnUiThread (new Runnable () {
                            @Override
                            public void run() {
                                Toast.makeText (getApplicationContext (), userId + "Congrats ! You are connected with Linkify :)", Toast.LENGTH_LONG).show ();
                            }
                        });
                        return result;
                    } else if (status == 3) {
                        runOnUiThread (new Runnable () {
                            @Override
                            public void run() {
                                Toast.makeText (getApplicationContext (), "You have Already Registered Account !", Toast.LENGTH_LONG).show ();
                            }
                        });
                        return result;
                    } else {
                        runOnUiThread (new Runnable () {
                            @Override
                            public void run() {
                                Toast.makeText (getApplicationContext (), "Unabel to connect with Linkify :(", Toast.LENGTH_LONG).show ();
                            }
                        });

                    }
                }
            } catch (IOException e) {
                e.printStackTrace ();
            } catch (JSONException e) {
                e.printStackTrace ();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            // Null means a failed request, bad JSON or an unaccepted status: only the dialog
            // closes and the user stays here.
            if (result == null) {
                pDialog.dismiss ();
                return;
            }
            // Saves the id from the server with the prompt's name and the intent's number;
            // finish() afterwards removes this screen from the back stack.
            sessionManager.createLoginSession (String.valueOf (userId), nameEditText.getText ().toString (),getIntent().getStringExtra("number"));
            pDialog.dismiss ();
            Intent intent = new Intent (getApplicationContext (), MainActivity.class);
            // Marks the launch of MainActivity as coming from this screen with the extra "from"
            // set to "1".
            intent.putExtra ("from", "1");
            startActivity (intent);
            finish ();

        }
    }

}
