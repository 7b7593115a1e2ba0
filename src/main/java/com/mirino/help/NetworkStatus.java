/*
 * Shows a short toast when a network check starts and, when the check's result is the text
 * "offline", an alert built from string resources. Both hooks read their strings through the
 * context stored at construction.
 */
package com.mirino.help;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mirino.utils2.CheckNetwork;

public class NetworkStatus extends CheckNetwork {
    Context m_context;

    NetworkStatus(Context c) {
      super(c);
      m_context = c;
    }

    @Override
    protected void onPreExecute() {
      Toast.makeText(m_context, m_context.getResources().getText(R.string.check_net),
          Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPostExecute(String result) {
      // matches() must fit the whole string, and "offline" holds no regex metacharacters, so only
      // the exact text "offline" opens the dialog.
      if (result.matches("offline")) {
        String header = m_context.getResources().getText(R.string.net_down_header).toString();
        String msg = m_context.getResources().getText(R.string.net_down_msg).toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(header).setMessage(msg).setPositiveButton("OK",
            new DialogInterface.OnClickListener() {

              // The listener does nothing, so each button only dismisses the dialog.
              @Override
              public void onClick(DialogInterface dialog, int which) {}
            }).setNegativeButton("Cancel", null).show();
      }
    }
  }
