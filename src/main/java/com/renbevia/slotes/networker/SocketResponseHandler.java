/*
 * Turns each raw socket message into UI and data actions. It reads the numeric code and the
 * request id (rid) from the JSON and resets loaders and buttons for that rid. It then either
 * reports a server error code or routes the message's data: data with rid 0 goes to the shared
 * Update parser, and other rids go to the MessageReceiver singleton. Connection failures arrive
 * separately through parseOnError, which acts only while the app is in the foreground.
 * Collaborators are singletons fetched once in the constructor, so the handler keeps no message
 * state between calls.
 */
package com.renbevia.slotes.networker;

import android.content.Context;

import com.renbevia.networker.validators.ResponseCodeValidator;
import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.sjl.foreground.Foreground;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketResponseHandler {

    private Context context;
    private ResponseCodeValidator validator;
    private MessageReceiver receiver;
    private Update updater;

    public SocketResponseHandler(Context context) {
        this.context = context;
        receiver = MessageReceiver.getInstance();
        updater = Update.getUpdateParser();
        validator = ResponseCodeValidator.getInstance(context);
        viewController = ViewController.getViewController();
    }

    private ViewController viewController;

    public void parseOnMessage(String message) {
        try {
            System.out.println("message-" + message);
            JSONObject jsonObject = new JSONObject(message);


            // Missing fields default to -1, so a message without a rid still takes the rid paths
            // below; for example, a successful one reaches receiver.onReceive because -1 is
            // neither 0 nor 48 or more.
            int socketResponceCode = jsonObject.optInt("code", -1);
            int socketsRid = jsonObject.optInt("rid", -1);

            // Loaders and buttons for the request are reset before the code is checked, so the UI
            // is released on success and on error alike.
            viewController.disableLoaders(socketsRid);
            viewController.enableButtons(socketsRid, false);

            if (socketResponceCode != 0) {
                String responceCodeMessage = validator.getSwarmCodeinfo(String.valueOf(socketResponceCode));
                // A code with no known text ends handling here, so no dialog, no reconnect and no
                // logout happen for it.
                if (responceCodeMessage == null) {
                    return;
                }
                // Codes 5, 6, 7 and 12 skip the generic error dialog: 5 reconnects, 12 shows a
                // warning instead, and 6 and 7 stay silent apart from the rid check below.
                if (socketResponceCode != 5 && socketResponceCode != 6 && socketResponceCode != 12 && socketResponceCode != 7) {
                    ViewController.getViewController().showErrorDialog(responceCodeMessage);
                }
                if (socketResponceCode == 5) {
                    NetworkController.getNetworkController().reconnectToSocket();
                } else if (socketResponceCode == 12) {
                    ViewController.getViewController().showWarningDialog(responceCodeMessage);
                }
                // Whatever the code, an error on rid 14 or rid 1 starts the logout flow.
                if (socketsRid == 14) {
                    DataController.getInstance().initLogOutFirstTime();
                } else if (socketsRid == 1) {
                    DataController.getInstance().initLogOutFirstTime();
                }

            } else {
                // An absent data field yields the literal text "null", which is still passed to
                // the validator and the parsers.
                String data = jsonObject.optString("data", "null");
                String responseMessage = validator.validateBasaltResponseCode(data);
                if (responseMessage != null) {
                    // For rid 7 the validator's text is replaced by the invalid email message; any
                    // non-null result still stops routing.
                    if (socketsRid == 7) {
                        responseMessage = DataController.getResources().getString(R.string.invalid_email_address);
                    }
                    ViewController.getViewController().showErrorDialog(responseMessage);
                    return;
                }


                // Routing by rid: 0 is a balance update, values below 48 are ordinary replies, and
                // 48 and above go to the application-response handler.
                if (socketsRid == 0) {
                    updater.parseData(data);
                } else if (socketsRid < 48) {
                    receiver.onReceive(data, socketsRid);
                } else {
                    receiver.onReceiveApplicationResponse(data, socketsRid);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseOnError(String message, int errorCode) {
        // Errors raised while the app is in the background are dropped entirely, including the
        // isConnected reset.
        if (Foreground.get().isForeground()) {
            switch (errorCode) {
                case 0: {
                    NetworkController.getNetworkController().reconnectToSocket();
                    break;
                }
                case 1: {
                    NetworkController.isConnected = false;
                    if (message != null) {
                        // The toast is shown only when the error text names an unknown host; other
                        // code 1 errors just mark the socket as disconnected.
                        if (message.contains("java.net.UnknownHostException")) {
                            ViewController.getViewController().showUnknownHostToast();
                        }
                    }
                    break;
                }
                case 2: {
                    NetworkController.isConnected = false;
                    if (Foreground.get().isForeground()) {
                        ViewController.getViewController().showNoInternetToast();
                        NetworkController.getNetworkController().reconnectToSocket();
                    }
                    break;
                }
                case 4: {
                    ViewController.getViewController().showUnknownException();
                    break;

                }
                default:
                    break;


            }
        }
    }

}
