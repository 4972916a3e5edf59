/*
 * Applies balance changes pushed over the socket to the stored user profile, then refreshes the
 * balance on screen. A single lazily created instance holds a Jackson mapper for walking the
 * top-level fields and the shared ResponseParser for field checks and profile conversion. Only the
 * field whose key equals BALANCE_SUID is used. That static value is assigned outside this class,
 * and while it is null no key matches, so every update is ignored. How the new numbers are written
 * depends on whether the app config says the payment setup has a main balance.
 */
package com.renbevia.slotes.networker;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.ViewController;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Update {

    /**
     * Created on the first getUpdateParser call and reused after that.
     */
    private static Update update;

    /**
     * Key of the top-level update field that carries the user's profile; it is compared with
     * equals, so null matches no key.
     */
    public static String BALANCE_SUID = null;

    private static final String TAG = "Update";

    private ObjectMapper mapper;

    private ResponseParser jsonParser;

    private ViewController viewController;

    private Update() {
        mapper = new ObjectMapper();
        jsonParser = ResponseParser.getInstance();
        viewController = ViewController.getViewController();
    }

    public static Update getUpdateParser() {
        if (update == null) {
            update = new Update();
        }
        return update;
    }

    /**
     * parses user Balance change from update socket message
     *
     * @param message
     */
    public void parseData(String message) {

        JsonNode updateData = null;

        try {
            updateData = mapper.readTree(message);

            Iterator<Map.Entry<String, JsonNode>> fields = updateData.fields();

            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> entry = fields.next();
                if (entry.getKey().equals(BALANCE_SUID)) {
                    // The check runs on the whole message text, not just this entry, so a balance
                    // or casino_balance field anywhere in the message lets the entry through.
                    if (jsonParser.hasJsonField(message, "balance") || jsonParser.hasJsonField(message, "casino_balance")) {
                        List<UserProfileGlobal> profiles = jsonParser.convertUserProfileGlobalFromProfile(entry.getValue().toString());
                        // A profile that does not parse as a list gives null, and the update is skipped.
                        if (profiles == null) {
                            continue;
                        }
                        // Only the first profile in the list is applied.
                        UserProfileGlobal profileGlobal = profiles.get(0);
                        if (DataController.getInstance().getAppConfig().getPayment().isHaveMainBalance()) {
                            // Each balance is set only when the update carries it.
                            float mainBalance = profileGlobal.getBalance();
                            if (profileGlobal.getCasinoBalance() != null) {
                                float casinoBalance = profileGlobal.getCasinoBalance().getBalance();
                                DataController.getInstance().getProfileData().getUserProfileGlobal().getCasinoBalance().setBalance(casinoBalance);
                            }
                            if (jsonParser.hasJsonField(message, "balance")) {
                                DataController.getInstance().getProfileData().getUserProfileGlobal().setBalance(mainBalance);
                            }
                        } else if (DataController.getInstance().getProfileData().getUserProfileGlobal().getCasinoBalance() != null && profileGlobal.getCasinoBalance() != null) {
                            DataController.getInstance().getProfileData().getUserProfileGlobal().getCasinoBalance().setBalance(profileGlobal.getCasinoBalance().getBalance());
                        } else {
                            // Otherwise the incoming main balance value is stored as the casino
                            // balance; for example, an update carrying balance 50 and no casino
                            // balance sets the casino balance to 50.
                            DataController.getInstance().getProfileData().getUserProfileGlobal().setCasinoBalance(profileGlobal.getBalance());
                        }
                        // The refresh runs once per matching entry, after whichever branch wrote
                        // the values.
                        viewController.updateBalance();
                    }

                }
            }

        } catch (IOException e) {
            // Input that Jackson cannot read is logged, and the whole update is dropped.
            e.printStackTrace();
        }

    }

}
