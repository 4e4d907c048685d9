/*
 * Emails a password to a given address off the main thread and reports the result with a toast.
 * sendPassword starts a new BackgroundData task with the email and the password. doInBackground
 * builds a GMailSender from the account address and password held in string resources, then sends
 * the message. onPostExecute runs on the UI thread and picks the success or the error toast from
 * the boolean that doInBackground returns.
 */
package com.cb.check_my_car.asynktask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cb.check_my_car.R;
import com.cb.check_my_car.utils.GMailSender;

public class ATLostPassword {
    //VARIABILI------------------
    private Context ctx;
    //---------------------------

    //CONSTRUCT------------------
    public ATLostPassword(Context ctx) {
        this.ctx = ctx;
    }
    //---------------------------

    //FUNCTION-------------------
    //Crea chiamata asyncron
    public void sendPassword(String email, String password) { new BackgroundData().execute(email, password);}
    //---------------------------

    //ASYNCTASK------------------
    private class BackgroundData extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {}

        @Override
        protected Boolean doInBackground(String... GM_Email_Password) {

            boolean ret = false;
            GMailSender gMailSender = new GMailSender(ctx.getString(R.string.gmail_email),
                    ctx.getString(R.string.gmail_password));

            try {

                // The message text has the password formatted into it. Argument order matters
                // here: index 0 is the recipient address and index 1 is the password, as passed by
                // sendPassword.
                gMailSender.sendMail(ctx.getString(R.string.lost_password_title), ctx.getString(R.string.losto_password_text, GM_Email_Password[1]),
                        ctx.getString(R.string.gmail_email), GM_Email_Password[0]);
                ret = true;
            } catch (Exception e) {
                // Any exception from building or sending the mail is printed and leaves ret false,
                // so the error toast is shown.
                e.printStackTrace();
            }

            return ret;
        }

        @Override
        protected void onProgressUpdate(Void... params) {}

        @Override
        protected void onPostExecute(Boolean result) {

            if(result){
                Toast.makeText(ctx, R.string.password_success, Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(ctx, R.string.password_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
    //---------------------------
}
