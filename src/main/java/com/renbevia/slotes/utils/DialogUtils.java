/*
 * Builds and shows the app's popups. Most methods create an anonymous SimpleDialog.Builder, wrap
 * it in a DialogFragment and add that fragment to a FragmentManager. The builder's onBuild
 * inflates a layout and sizes it to the action_dialog_width dimension with wrapped height. It then
 * recolors the dialog through changeDialogBackgroundForBabeCasino, fills in text and wires the
 * buttons. That work happens when the fragment creates its dialog, not at call time. Button
 * handlers use the ViewController and DataController singletons to navigate, start games or check
 * sign-in. showToast, showDialog and showRealityCheckDialog skip fragments and show their UI
 * directly.
 */
package com.renbevia.slotes.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.entities.slots.GameItem;
import com.renbevia.slotes.interfaces.OnRealityCheckDialogListener;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.sjl.foreground.Foreground;

public class DialogUtils {

    private static String playNowMore;
    private static String playForFreeMore;
    private static String addToFavorites;
    private static String removeFromFavorites;
    private static String moreDetails;

    public static boolean isDialogOpen = false;

    public static boolean videoLostDialogIsOpen = false;

    public static void showToast(final Activity activity, final String msg) {

        // runOnUiThread lets background callers show a toast. When the caller is already on the UI
        // thread, the Runnable runs immediately.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
            }
        });
    }

    public static void showDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Choose other tables")
                .setMessage("Please choose tables  from  Baccarat tab   \n ")
                .setPositiveButton("OK", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
        // The window is resized only after show(), and the 1000 by 1000 size is in raw pixels, so
        // its physical size varies with screen density.
        Window window = dialog.getWindow();
        window.setLayout(1000, 1000);
        System.out.println("iiiiiii1");
    }

    public static void showSignInDialog(final FragmentManager fragmentManager) {
        // When the app is not in the foreground, nothing is built or shown: the prompt is dropped,
        // not queued for later.
        if (Foreground.get().isForeground()) {
            final SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.MessageDialogStyle) {
                @Override
                protected com.rey.material.app.Dialog onBuild(Context context, int styleId) {
                    final com.rey.material.app.Dialog dialog = super.onBuild(context, styleId);
                    // Outside taps do not close this dialog; the cancel and sign-in buttons are
                    // the intended ways out.
                    dialog.canceledOnTouchOutside(false);
                    dialog.layoutParams((int) context.getResources().getDimension(R.dimen.action_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);

                    DialogUtils.changeDialogBackgroundForBabeCasino(dialog, context);
                    dialog.setContentView(R.layout.sign_in_dialog);

                    final TextView btnTextView = (TextView) dialog.findViewById(R.id.cancel);
                    final TextView signIn = (TextView) dialog.findViewById(R.id.sign_in);

                    btnTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is cleared before dismissing, so a quick second tap
                            // does nothing and dismiss runs only once.
                            btnTextView.setOnClickListener(null);
                            dialog.dismiss();
                        }
                    });

                    signIn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is cleared first and the dialog dismissed before
                            // navigating, so a double tap cannot open the sign-in screen twice.
                            signIn.setOnClickListener(null);
                            dialog.dismiss();
                            ViewController.getViewController().goToSignIn();
                        }
                    });

                    return dialog;
                }
            };
            DialogFragment fragment = DialogFragment.newInstance(builder);
            // Unlike most methods here, this one is shown with fragment.show rather than an
            // explicit commitAllowingStateLoss transaction.
            fragment.show(fragmentManager, null);
        }
    }

    public static void showErrorDialog(final FragmentManager fragmentManager, final String msg, final boolean cancelable) {
        // Same foreground gate as showSignInDialog: while the app is in the background, the error
        // message is not shown at all.
        if (Foreground.get().isForeground()) {
            final SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.MessageDialogStyle) {

                @Override
                protected com.rey.material.app.Dialog onBuild(Context context, int styleId) {
                    final com.rey.material.app.Dialog dialog = super.onBuild(context, styleId);
                    dialog.canceledOnTouchOutside(false);
                    dialog.layoutParams((int) context.getResources().getDimension(R.dimen.action_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                    DialogUtils.changeDialogBackgroundForBabeCasino(dialog, context);
                    // The error_popup layout must contain the error_msg and dialog_btn views.
                    // Otherwise findViewById returns null and the next calls throw.
                    dialog.setContentView(R.layout.error_popup);
                    final TextView textMsg = (TextView) dialog.findViewById(R.id.error_msg);
                    textMsg.setText(msg);
                    final TextView btnTextView = (TextView) dialog.findViewById(R.id.dialog_btn);
                    btnTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btnTextView.setOnClickListener(null);
                            dialog.dismiss();
                        }
                    });
                    return dialog;
                }
            };
            DialogFragment fragment = DialogFragment.newInstance(builder);
            fragment.show(fragmentManager, null);
        }
    }

    /**
     * No foreground check is made here and outside taps are not blocked. The caller's listener
     * owns the button's behaviour, and nothing in this method dismisses the dialog.
     */
    public static void showWarningDialog(final FragmentManager fragmentManager, final String msg, final boolean cancelable, final View.OnClickListener onClickListener) {

        final SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.MessageDialogStyle) {

            @Override
            protected com.rey.material.app.Dialog onBuild(Context context, int styleId) {
                com.rey.material.app.Dialog dialog = super.onBuild(context, styleId);
                dialog.layoutParams((int) context.getResources().getDimension(R.dimen.action_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);

                DialogUtils.changeDialogBackgroundForBabeCasino(dialog, context);

                dialog.setContentView(R.layout.warning_popup);
                final TextView textMsg = (TextView) dialog.findViewById(R.id.error_msg);
                textMsg.setText(msg);
                final TextView button = (TextView) dialog.findViewById(R.id.dialog_btn);
                button.setOnClickListener(onClickListener);
                // The button's tag carries the dialog so the caller's listener can reach it. The
                // listener can call v.getTag(), cast the result to Dialog and dismiss it.
                button.setTag(dialog);
                return dialog;
            }
        };
        DialogFragment fragment = DialogFragment.newInstance(builder);
        // commitAllowingStateLoss lets this run after the activity has saved its state, where a
        // plain commit would throw IllegalStateException. A fragment added that way is not part of
        // the saved state.
        fragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /**
     * Message-only variant: the single button clears its own listener and dismisses, with no
     * further action.
     */
    public static void showWarningDialog(final FragmentManager fragmentManager, final String msg) {

        final SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.MessageDialogStyle) {

            @Override
            protected com.rey.material.app.Dialog onBuild(Context context, int styleId) {
                final com.rey.material.app.Dialog dialog = super.onBuild(context, styleId);
                dialog.layoutParams((int) context.getResources().getDimension(R.dimen.action_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);

                DialogUtils.changeDialogBackgroundForBabeCasino(dialog, context);

                dialog.setContentView(R.layout.warning_popup);
                final TextView textMsg = (TextView) dialog.findViewById(R.id.error_msg);
                textMsg.setText(msg);
                final TextView btnTextView = (TextView) dialog.findViewById(R.id.dialog_btn);
                btnTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnTextView.setOnClickListener(null);
                        dialog.dismiss();
                    }
                });
                return dialog;
            }
        };
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /**
     * Returns the same builder that backs the fragment. Unlike the tagged variant, the button
     * holds no reference to the dialog, so onClicker receives only the button view.
     */
    public static SimpleDialog.Builder showWarningDialog(final FragmentManager fragmentManager, final String msg, final View.OnClickListener onClicker) {

        final SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.MessageDialogStyle) {

            @Override
            protected com.rey.material.app.Dialog onBuild(Context context, int styleId) {
                final com.rey.material.app.Dialog dialog = super.onBuild(context, styleId);
                dialog.layoutParams((int) context.getResources().getDimension(R.dimen.action_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);


                DialogUtils.changeDialogBackgroundForBabeCasino(dialog, context);


                dialog.setContentView(R.layout.warning_popup);
                final TextView textMsg = (TextView) dialog.findViewById(R.id.error_msg);
                textMsg.setText(msg);
                final TextView btn = (TextView) dialog.findViewById(R.id.dialog_btn);
                // onClicker replaces any default behaviour, so a tap closes the dialog only if
                // onClicker does so.
                btn.setOnClickListener(onClicker);
                return dialog;
            }
        };
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss();
        return builder;
    }

    /**
     * Shows the success popup; its button does more than dismiss only right after a registration.
     */
    public static void showSuccessDialog(final FragmentManager fragmentManager, final String msg, final boolean cancelable) {
        final DialogFragment fragment = DialogFragment.newInstance(new SimpleDialog.Builder(R.style.MessageDialogStyle) {

            @Override
            protected com.rey.material.app.Dialog onBuild(Context context, int styleId) {
                final com.rey.material.app.Dialog dialog = super.onBuild(context, styleId);
                dialog.layoutParams((int) context.getResources().getDimension(R.dimen.action_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);

                DialogUtils.changeDialogBackgroundForBabeCasino(dialog, context);


                dialog.setContentView(R.layout.success_popup);
                final TextView textMsg = (TextView) dialog.findViewById(R.id.info_msg);
                textMsg.setText(msg);
                final TextView btnTextView = (TextView) dialog.findViewById(R.id.dialog_btn);
                btnTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnTextView.setOnClickListener(null);
                        dialog.dismiss();
                        // After a successful registration, OK opens login and closes the
                        // registration and game screens. It then resets the flag so later success
                        // popups only close themselves.
                        if (ViewController.getViewController().isRegistrationSuccess()) {
                            ViewController.getViewController().goToLogin();
                            ViewController.getViewController().finishRegistrationActivity();
                            ViewController.getViewController().finishGameActivity();
                            ViewController.getViewController().setRegistrationSuccess(false);
                        }
                    }
                });
                return dialog;
            }
        });

        // A null manager skips showing without error; the fragment is still created but never
        // added.
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss();
        }
    }

    /**
     * Variant with a caller-supplied listener. Nothing here dismisses the dialog on tap; that is
     * left to onClickListener.
     */
    public static void showSuccessDialog(final FragmentManager fragmentManager, final String msg, final boolean cancelable, final View.OnClickListener onClickListener) {
        final DialogFragment fragment = DialogFragment.newInstance(new SimpleDialog.Builder(R.style.MessageDialogStyle) {

            @Override
            protected com.rey.material.app.Dialog onBuild(Context context, int styleId) {
                final com.rey.material.app.Dialog dialog = super.onBuild(context, styleId);
                dialog.layoutParams((int) context.getResources().getDimension(R.dimen.action_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);

                DialogUtils.changeDialogBackgroundForBabeCasino(dialog, context);


                dialog.setContentView(R.layout.success_popup);
                final TextView textMsg = (TextView) dialog.findViewById(R.id.info_msg);
                textMsg.setText(msg);
                final TextView btnTextView = (TextView) dialog.findViewById(R.id.dialog_btn);
                btnTextView.setOnClickListener(onClickListener);
                return dialog;
            }
        });

        if (fragmentManager != null) {
            fragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss();
        }
    }

    /**
     * Shows on the screen ViewController holds as current.
     */
    public static void showSuccessDialog(final String msg, final boolean cancelable) {
        // The context held by ViewController must be an AppCompatActivity; the cast at the end of
        // this method throws ClassCastException otherwise. That cast is made at call time, before
        // onBuild runs.
        final DialogFragment fragment = DialogFragment.newInstance(new SimpleDialog.Builder(R.style.MessageDialogStyle) {

            @Override
            protected com.rey.material.app.Dialog onBuild(Context context, int styleId) {
                final com.rey.material.app.Dialog dialog = super.onBuild(context, styleId);
                dialog.layoutParams((int) context.getResources().getDimension(R.dimen.action_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);

                DialogUtils.changeDialogBackgroundForBabeCasino(dialog, context);

                dialog.setContentView(R.layout.success_popup);
                final TextView textMsg = (TextView) dialog.findViewById(R.id.info_msg);
                textMsg.setText(msg);
                final TextView btnTextView = (TextView) dialog.findViewById(R.id.dialog_btn);
                btnTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnTextView.setOnClickListener(null);
                        dialog.dismiss();
                    }
                });
                return dialog;
            }
        });
        ((AppCompatActivity) ViewController.getViewController().getContext()).getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /**
     * Same single-button flow as the message-only warning, with the title placed in title_text and
     * the body in info_msg.
     */
    public static void showInfoDialog(final FragmentManager fragmentManager, final String text, final String title) {
        final DialogFragment fragment = DialogFragment.newInstance(new SimpleDialog.Builder(R.style.MessageDialogStyle) {

            @Override
            protected com.rey.material.app.Dialog onBuild(Context context, int styleId) {
                final com.rey.material.app.Dialog dialog = super.onBuild(context, styleId);
                dialog.layoutParams((int) context.getResources().getDimension(R.dimen.action_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);

                DialogUtils.changeDialogBackgroundForBabeCasino(dialog, context);

                dialog.setContentView(R.layout.info_popup);
                final TextView textMsg = (TextView) dialog.findViewById(R.id.info_msg);
                textMsg.setText(text);
                final TextView dialogTitle = (TextView) dialog.findViewById(R.id.title_text);
                dialogTitle.setText(title);

                final TextView btnTextView = (TextView) dialog.findViewById(R.id.dialog_btn);
                btnTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnTextView.setOnClickListener(null);
                        dialog.dismiss();
                    }
                });
                return dialog;
            }
        });
        // fragmentManager is used without a null check here, unlike in the success dialogs.
        fragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /**
     * ctx is the caller's context, used to start the game and details screens. context is supplied
     * by the dialog framework and is used for resources and layout.
     */
    public static void showPlayOptionsDialog(final FragmentManager fragmentManager, final Context ctx, final GameItem gameItem) {
        final DialogFragment fragment = DialogFragment.newInstance(new SimpleDialog.Builder(R.style.MessageDialogStyle) {

            @Override
            protected com.rey.material.app.Dialog onBuild(Context context, int styleId) {
                final com.rey.material.app.Dialog dialog = super.onBuild(context, styleId);
                dialog.layoutParams((int) context.getResources().getDimension(R.dimen.action_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);


                DialogUtils.changeDialogBackgroundForBabeCasino(dialog, context);


                dialog.setContentView(R.layout.play_options_popup);
                final TextView playNow = (TextView) dialog.findViewById(R.id.play_now_btn);
                final TextView playForFree = (TextView) dialog.findViewById(R.id.play_for_free_btn);
                final TextView seeDetails = (TextView) dialog.findViewById(R.id.see_details_btn);
                // A mode value of exactly 1 shows its button and any other value hides it. For
                // example, funMode 0 with realMode 1 leaves only Play Now and See Details. The
                // details button is never hidden.
                playForFree.setVisibility(gameItem.getTypes().getFunMode() == 1 ? View.VISIBLE : View.GONE);
                playNow.setVisibility(gameItem.getTypes().getRealMode() == 1 ? View.VISIBLE : View.GONE);

                // Each button clears the listeners of the other two, so only the first tap takes
                // effect. The button's own listener stays set.
                playNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playForFree.setOnClickListener(null);
                        seeDetails.setOnClickListener(null);
                        dialog.dismiss();
                        // Real-money play requires sign-in. The item is stored as the current
                        // selection before the launch, which passes the user's auth token and the
                        // configured game base URL. Signed-out users get the sign-in dialog
                        // instead.
                        if (DataController.getInstance().isSignIn()) {
                            DataController.getInstance().setCurrentSelectedGameItem(gameItem);
                            ViewController.getViewController().startGameForRealMoney(DataController.getInstance().getProfileData().getUserProfileGlobal().getAuthToken(), DataController.getInstance().getAppConfig().getCasinoGameBaseUrls().getGameBaseUrl(), gameItem);
                        } else {
                            ViewController.getViewController().showSignInDialog();
                        }
                    }
                });

                playForFree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playNow.setOnClickListener(null);
                        seeDetails.setOnClickListener(null);
                        // Free play starts before the dismiss, whereas Play Now dismisses first.
                        // Either order closes the popup once the new screen is requested.
                        ViewController.getViewController().startGameForFree(ctx, gameItem.getExtearnalGameId(), DataController.getInstance().getAppConfig().getCasinoGameBaseUrls().getGameBaseUrl(), gameItem);
                        dialog.dismiss();
                    }
                });

                seeDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playNow.setOnClickListener(null);
                        playForFree.setOnClickListener(null);
                        ViewController.getViewController().startDetailsActivity(ctx, gameItem);
                        dialog.dismiss();
                    }
                });

                return dialog;
            }
        });
        fragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /**
     * Two-button warning. OK hands the tap to onClicker, which must dismiss if it wants the dialog
     * closed. Cancel only dismisses. The builder is returned, as in the other warning variant.
     */
    public static SimpleDialog.Builder showWarningDialogSelfExclusion(final FragmentManager fragmentManager, final String msg, final View.OnClickListener onClicker) {

        final SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.MessageDialogStyle) {

            @Override
            protected com.rey.material.app.Dialog onBuild(Context context, int styleId) {
                final com.rey.material.app.Dialog dialog = super.onBuild(context, styleId);
                dialog.layoutParams((int) context.getResources().getDimension(R.dimen.action_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);


                DialogUtils.changeDialogBackgroundForBabeCasino(dialog, context);


                dialog.setContentView(R.layout.warning_popup_self_exclusion);
                final TextView textMsg = (TextView) dialog.findViewById(R.id.error_msg);
                textMsg.setText(msg);
                final TextView okButton = (TextView) dialog.findViewById(R.id.dialog_btn_ok);
                final TextView cancelButton = (TextView) dialog.findViewById(R.id.dialog_btn_cancel);
                okButton.setOnClickListener(onClicker);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                return dialog;
            }
        };
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss();
        return builder;
    }

    /**
     * Compares the configured network site id with the site_id string resource. On a match it uses
     * babeDialogColor with white positive and negative action text; otherwise only the background
     * changes, to myWindowBackground. equals is called on getSiteId(), so that value must be
     * non-null. Every SimpleDialog builder in this class calls this method before setContentView.
     */
    public static void changeDialogBackgroundForBabeCasino(Dialog dialog, Context context) {
        if (DataController.getInstance().getNetworkConstants().getSiteId().equals(DataController.getResources().getString(R.string.site_id))) {
            dialog.backgroundColor(ContextCompat.getColor(context, R.color.babeDialogColor));
            dialog.positiveActionTextColor(ContextCompat.getColor(context, R.color.white));
            dialog.negativeActionTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            dialog.backgroundColor(ContextCompat.getColor(context, R.color.myWindowBackground));
        }
    }



    /**
     * Built as a plain Dialog and shown directly, without a DialogFragment or a foreground check.
     * context must be an Activity because of the cast before show.
     */
    public static void showRealityCheckDialog(Context context, String message, String endButtonText, final OnRealityCheckDialogListener onRealityCheckDialogListener) {
        final Dialog dialog = new Dialog(context);
        // Cancelling is turned off and outside taps are ignored, so the user has to choose one of
        // the two buttons.
        dialog.setCancelable(false);
        dialog.layoutParams((int) context.getResources().getDimension(R.dimen.action_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(R.layout.show_reality_check_dialog);
        dialog.setCanceledOnTouchOutside(false);

        // message is inserted into the reality_check_dialog_message format string rather than
        // shown on its own.
        String formattedMessage = DataController.getResources().getString(R.string.reality_check_dialog_message, message);
        final TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_dialog_message);
        tvMessage.setText(formattedMessage);

        Button btCont = (Button) dialog.findViewById(R.id.dialog_continue_bt);
        btCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so its work starts while the dialog is still
                // on screen.
                onRealityCheckDialogListener.onContinue();
                dialog.dismiss();

            }
        });

        Button btnEnd = (Button) dialog.findViewById(R.id.dialog_end);
        btnEnd.setText(endButtonText);
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRealityCheckDialogListener.onEndAndCashier();
                dialog.dismiss();

            }
        });

        // Showing a dialog on a finishing activity would fail because its window is going away, so
        // the dialog is silently not shown then.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }

    }

}
