/*
 * Shows and handles a screen for creating, editing or deleting a player profile. onCreate sizes
 * every view from VG.SCREEN_WIDTH and VG.SCREEN_HEIGHT. When VG.modif is set, it fills the fields
 * from VG.profile, and it wires the buttons that open the pickers and the confirmation dialogs.
 * The date, sex and country pickers write their choice back into the form and into the fields
 * mYear/mMonth/mDay, sItem and pItem. The save confirmation later reads those fields. Saving or
 * deleting updates VG.profile and VG.pseudos, calls the VG save methods and then moves on to
 * Activity_Options, while the menu and back keys go to Activity_Menu.
 */
package com.misania.splitwords.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misania.splitwords.R;
import com.misania.splitwords.VG;
import com.misania.splitwords.models.Pays;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Each path that leaves this screen starts the next activity and then calls finish(), so this
 * activity is not kept on the back stack.
 */
public class Activity_OptionsProfils extends Activity {

    /**
     * Birth date currently shown in datedit. mMonth is zero-based, as Calendar and DatePicker
     * return it, so updateDateDisplay adds 1 before printing it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Pixel text sizes taken from 80% of the screen height. For a height of 800 that is 640, which
     * gives textsize 640/20 = 32, textsize2 640/18 = 35 after integer division, and textsize3
     * 640/15 = 42.
     */
    private int textsize;
    private int textsize2;

    private int textsize3;
    /**
     * Country labels for the country picker, rebuilt each time it opens so that index i matches
     * paysitems.get(i).
     */
    private CharSequence[] items = null;
    /**
     * Background bitmap, kept in a field so that onDestroy can recycle it.
     */
    private Bitmap bg ;
    Context mycontext;
    TextView compar;
    Button datedit;
    Button suppr;
    Button btnmenu, enr;
    TextView pseudo, pays, sexe, email, date;
    ImageView fleche, fleche2, fleche3, fleche4, fleche5;
    LinearLayout content;
    EditText pseudoedit, emailedit;
    Button paysedit, sexedit;
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_DIALOG_ID = 0;
    LinearLayout layoutbtn;
    /**
     * Dialog most recently built by the sex or the country picker. Their choice listeners dismiss
     * it through this field, which is assigned by builder.create() before the dialog is shown.
     */
    private AlertDialog alert;
    /**
     * Indexes of the last picked country and sex. sItem is what gets saved as the profile's sex (0
     * for R.string.homme, 1 for R.string.femme), and it only changes when the profile is loaded or
     * the sex picker is used.
     */
    int pItem, sItem;
    ArrayList<Pays> paysitems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.profoptions);

        mycontext = this;

        // While this screen is in front, the hardware volume keys change the music stream rather
        // than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        btnmenu = (Button) findViewById(R.id.btnmenu);
        suppr = (Button) findViewById(R.id.supr);
        enr = (Button) findViewById(R.id.enr);
        compar = (TextView) findViewById(R.id.compar);
        pseudo = (TextView) findViewById(R.id.pseudo);
        pays = (TextView) findViewById(R.id.pays);
        sexe = (TextView) findViewById(R.id.sexe);
        email = (TextView) findViewById(R.id.email);
        date = (TextView) findViewById(R.id.date);
        pseudoedit = (EditText) findViewById(R.id.pseudoedit);
        datedit = (Button) findViewById(R.id.datedit);
        paysedit = (Button) findViewById(R.id.paysedit);
        sexedit = (Button) findViewById(R.id.sexedit);
        emailedit = (EditText) findViewById(R.id.emailedit);
        layoutbtn = (LinearLayout) findViewById(R.id.layoutbtn);
        content = (LinearLayout) findViewById(R.id.content);
        fleche = (ImageView) findViewById(R.id.fleche);
        fleche2 = (ImageView) findViewById(R.id.fleche2);
        fleche3 = (ImageView) findViewById(R.id.fleche3);
        fleche5 = (ImageView) findViewById(R.id.fleche5);
        fleche4 = (ImageView) findViewById(R.id.fleche4);

        btnmenu.setTypeface(VG.tf);
        suppr.setTypeface(VG.tf);
        enr.setTypeface(VG.tf);
        compar.setTypeface(VG.tf);
        compar.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        suppr.setTypeface(VG.tf);
        pseudo.setTypeface(VG.tf);
        pays.setTypeface(VG.tf);
        email.setTypeface(VG.tf);
        sexe.setTypeface(VG.tf);
        date.setTypeface(VG.tf);
        pseudoedit.setTypeface(VG.tf);
        datedit.setTypeface(VG.tf);
        paysedit.setTypeface(VG.tf);
        sexedit.setTypeface(VG.tf);
        emailedit.setTypeface(VG.tf);

        LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);

        // The background is decoded at the full screen size and kept in bg so it can be recycled
        // in onDestroy.
        bg = VG.openBitmapForDrawable(R.drawable.wordslitbg1, VG.SCREEN_WIDTH, VG.SCREEN_HEIGHT);
        rootview.setBackgroundDrawable(new BitmapDrawable(bg));

        // Square arrow images with a side of 12% of the screen height and a right margin of 10% of
        // the width. For a 480x800 screen that is 96x96 px with a 48 px margin.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                VG.SCREEN_HEIGHT * 12 / 100, VG.SCREEN_HEIGHT * 12 / 100);
        params3.setMargins(0, 0, VG.SCREEN_WIDTH * 10 / 100, 0);

        // Size shared by the five input fields: 30% of the width and 7% of the height, for example
        // 144x56 px on a 480x800 screen.
        LinearLayout.LayoutParams paramsoption = new LinearLayout.LayoutParams(
                VG.SCREEN_WIDTH * 30 / 100, VG.SCREEN_HEIGHT * 7 / 100);

        LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(
                VG.SCREEN_WIDTH * 70 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams parambtn = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        // Size of the three bottom buttons: one third of the width minus 30 px, and one eighth of
        // the height. On a 480x800 screen that is 130x100 px.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ((VG.SCREEN_WIDTH / 3) - 30), VG.SCREEN_HEIGHT / 8);

        LinearLayout.LayoutParams paramcontent = new LinearLayout.LayoutParams(
                VG.SCREEN_WIDTH * 90 / 100, VG.SCREEN_HEIGHT * 75 / 100);

        param.gravity = Gravity.CENTER_HORIZONTAL;
        // The gap between input rows grows only on screens taller than 700 px (6 px above and
        // below). Every other height gets 4 px.
        if (VG.SCREEN_HEIGHT > 700) {
            paramsoption.setMargins(0, 6, 0, 6);
        } else if (VG.SCREEN_HEIGHT >= 480 && VG.SCREEN_HEIGHT <= 700) {
            paramsoption.setMargins(0, 4, 0, 4);
        } else if (VG.SCREEN_HEIGHT < 480) {
            paramsoption.setMargins(0, 4, 0, 4);
        }
        // This one LayoutParams object is given to btnmenu, enr and suppr, so any later change to
        // param moves all three buttons.
        param.setMargins(5, VG.SCREEN_HEIGHT * 5 / 100, 5,
                VG.SCREEN_HEIGHT * 5 / 100);
        paramtext.setMargins(VG.SCREEN_HEIGHT * 1 / 100, 0, VG.SCREEN_HEIGHT * 2 / 100, VG.SCREEN_HEIGHT * 1 / 100);
        parambtn.setMargins(0, VG.SCREEN_HEIGHT * 5 / 100, 0, 0);
        layoutbtn.setLayoutParams(parambtn);
        paramtext.gravity = Gravity.CENTER_HORIZONTAL;
        compar.setLayoutParams(paramtext);
        // The content block is 90% wide, with 5% margins on each side so it stays centred, and it
        // starts 5% of the height below the top.
        paramcontent.setMargins(VG.SCREEN_WIDTH * 5 / 100, VG.SCREEN_HEIGHT * 5 / 100,
                VG.SCREEN_WIDTH * 5 / 100, 0);
        paramcontent.gravity = Gravity.CENTER_HORIZONTAL;
        content.setLayoutParams(paramcontent);

        btnmenu.setLayoutParams(param);
        enr.setLayoutParams(param);
        suppr.setLayoutParams(param);

        fleche.setLayoutParams(params3);
        fleche2.setLayoutParams(params3);
        fleche3.setLayoutParams(params3);
        fleche4.setLayoutParams(params3);
        fleche5.setLayoutParams(params3);

        textsize2 = (VG.SCREEN_HEIGHT * 80 / 100) / 18;
        textsize3 = (VG.SCREEN_HEIGHT * 80 / 100) / 15;
        textsize = (VG.SCREEN_HEIGHT * 80 / 100) / 20;

        // COMPLEX_UNIT_PX makes the sizes raw pixels, so text scales with screen height and
        // ignores the density and font-scale settings.
        btnmenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);
        enr.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);
        suppr.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);

        pseudo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        pays.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        email.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        sexe.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        date.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

        compar.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize2);

        pseudoedit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        datedit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        paysedit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        sexedit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        emailedit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

        // The same paramsoption instance is shared by the five input fields. The 10 px left
        // padding keeps their text off the edge.
        pseudoedit.setLayoutParams(paramsoption);
        pseudoedit.setPadding(10, 0, 0, 0);
        datedit.setLayoutParams(paramsoption);
        datedit.setPadding(10, 0, 0, 0);
        paysedit.setLayoutParams(paramsoption);
        paysedit.setPadding(10, 0, 0, 0);
        sexedit.setLayoutParams(paramsoption);
        sexedit.setPadding(10, 0, 0, 0);
        emailedit.setLayoutParams(paramsoption);
        emailedit.setPadding(10, 0, 0, 0);

        compar.setTextColor(Color.parseColor("#333333"));
        pays.setTextColor(Color.parseColor("#333333"));
        pseudo.setTextColor(Color.parseColor("#333333"));
        sexe.setTextColor(Color.parseColor("#333333"));
        email.setTextColor(Color.parseColor("#333333"));
        date.setTextColor(Color.parseColor("#333333"));

        btnmenu.setTextColor(Color.parseColor("#25626d"));
        compar.setTextColor(Color.parseColor("#333333"));
        enr.setTextColor(Color.parseColor("#25626d"));
        suppr.setTextColor(Color.parseColor("#25626d"));

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDateDisplay();

        // When VG.modif is true, the form is filled from VG.profile after the two restore calls.
        // Save then replaces the active entry instead of adding a new one, and delete actually
        // removes it.
        if (VG.modif) {
            VG.restorePref();
            VG.restoreProfilPref();
            pseudoedit.setText(VG.profile.getPseudo());
            datedit.setText(VG.profile.getDateNaiss());
            paysedit.setText(VG.profile.getPays());
            // Stored sex 0 shows R.string.homme and 1 shows R.string.femme. Any other value leaves
            // the button text from the layout, although sItem still takes the stored value.
            if (VG.profile.getSexe() == 0) {
                sexedit.setText(getResources().getString(R.string.homme));
            } else if (VG.profile.getSexe() == 1) {
                sexedit.setText(getResources().getString(R.string.femme));
            }
            sItem = VG.profile.getSexe();

            emailedit.setText(VG.profile.getEmail());

        }

        // showDialog is handled by the Activity: onCreateDialog runs only the first time, and
        // later clicks reopen the same DatePickerDialog with the date it last held.
        datedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        // Delete is refused while VG.pseudos holds fewer than two entries. In that case an
        // information dialog shows R.string.dernierprofil; otherwise the user is asked to confirm.
        suppr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (VG.pseudos.size() < 2) {

                    // This anonymous Dialog consumes the search key by returning true so it cannot
                    // act on the popup, and passes every other key to the default handling.
                    final Dialog scoreDialog = new Dialog(mycontext, R.style.popUpBackground) {
                        @Override
                        public boolean onKeyDown(int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                return true;
                            }
                            return super.onKeyDown(keyCode, event);
                        }
                    };
                    scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    scoreDialog.setContentView(R.layout.noscore);
                    // Not cancelable, so back or an outside touch cannot close it; only okbtn
                    // dismisses it.
                    scoreDialog.setCancelable(false);
                    scoreDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    scoreDialog.getWindow().setLayout(
                            WindowManager.LayoutParams.FILL_PARENT,
                            WindowManager.LayoutParams.FILL_PARENT);
                    Button okbtn = (Button) scoreDialog.findViewById(R.id.ouibtn);
                    TextView confirm = (TextView) scoreDialog.findViewById(R.id.confirmtext);

                    // On screens taller than 700 px, the popup content gets fixed pixel margins
                    // (100 at the sides, 200 above and below) so it does not stretch across the
                    // whole display.
                    if (VG.SCREEN_HEIGHT > 700) {

                        LinearLayout contentconf = (LinearLayout) scoreDialog.findViewById(R.id.confcontent);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        param.setMargins(100, 200, 100, 200);

                        contentconf.setLayoutParams(param);
                    }
                    confirm.setTypeface(VG.tf);
                    okbtn.setTypeface(VG.tf);
                    confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    okbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

                    confirm.setText(getResources().getString(R.string.dernierprofil));

                    okbtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View confirm) {

                            scoreDialog.dismiss();

                        }
                    });
                    scoreDialog.show();

                } else {
                    final Dialog confirmDialog = new Dialog(mycontext, R.style.popUpBackground) {
                        @Override
                        public boolean onKeyDown(int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                return true;
                            }
                            return super.onKeyDown(keyCode, event);
                        }
                    };
                    confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    confirmDialog.setContentView(R.layout.confirm3);
                    confirmDialog.setCancelable(false);

                    confirmDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    confirmDialog.getWindow().setLayout(
                            WindowManager.LayoutParams.FILL_PARENT,
                            WindowManager.LayoutParams.FILL_PARENT);
                    Button ouibtn = (Button) confirmDialog.findViewById(R.id.ouibtn);
                    Button nonbtn = (Button) confirmDialog.findViewById(R.id.nonbtn);
                    TextView confirm = (TextView) confirmDialog.findViewById(R.id.confirmtext);
                    if (VG.SCREEN_HEIGHT > 700) {

                        LinearLayout contentconf = (LinearLayout) confirmDialog.findViewById(R.id.confcontent);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        param.setMargins(100, 200, 100, 200);

                        contentconf.setLayoutParams(param);

                    }

                    // Yes and no buttons each get 30% of the width and 12% of the height, with a
                    // 1% horizontal gap. Both share this single params object.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            VG.SCREEN_WIDTH * 30 / 100, VG.SCREEN_HEIGHT * 12 / 100);
                    param.setMargins(VG.SCREEN_WIDTH * 1 / 100, 0, VG.SCREEN_WIDTH * 1 / 100, 0);

                    confirm.setTypeface(VG.tf);
                    ouibtn.setTypeface(VG.tf);
                    nonbtn.setTypeface(VG.tf);

                    ouibtn.setLayoutParams(param);
                    nonbtn.setLayoutParams(param);

                    confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    ouibtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    nonbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    confirm.setText(getResources().getString(R.string.confirmsupr));

                    ouibtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View confirm) {
                            // Stored data is touched only when an existing profile is shown. For
                            // an unsaved new profile, confirming just leaves the screen.
                            // removeProfilPref runs while VG.profilActif and VG.profile still
                            // refer to the profile being deleted, and only afterwards is
                            // profilActif reset to 0 and savePref called.
                            if (VG.modif) {

                                VG.removeProfilPref();

                                VG.pseudos.remove(VG.profilActif);
                                VG.profilActif = 0;
                                VG.savePref();
                            }
                            confirmDialog.dismiss();
                            // VG.modif is cleared before leaving, so the next time this screen
                            // opens it starts as a blank new profile unless VG.modif is set again.
                            VG.modif = false;
                            Intent general = new Intent().setClass(Activity_OptionsProfils.this, Activity_Options.class);
                            // System.gc only asks the runtime for a collection; nothing here
                            // depends on it happening.
                            System.gc();
                            startActivity(general);
                            finish();

                        }
                    });
                    nonbtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View confirm) {
                            confirmDialog.dismiss();

                        }
                    });
                    confirmDialog.show();
                }
            }
        });
        // Save checks the pseudo first. Empty text shows R.string.nomprofil, and more than 20
        // characters shows R.string.toolong, so 20 is accepted and 21 is refused. Only then is the
        // change confirmed. Both checks use the raw text, so spaces count.
        enr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pseudoedit.getText().toString().equals("")) {
                    final Dialog scoreDialog = new Dialog(mycontext, R.style.popUpBackground) {
                        @Override
                        public boolean onKeyDown(int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                return true;
                            }
                            return super.onKeyDown(keyCode, event);
                        }
                    };
                    scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Both warning popups reuse the one-button layout R.layout.noscore and differ
                    // only in the message set below.
                    scoreDialog.setContentView(R.layout.noscore);
                    scoreDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    scoreDialog.setCancelable(false);
                    scoreDialog.getWindow().setLayout(
                            WindowManager.LayoutParams.FILL_PARENT,
                            WindowManager.LayoutParams.FILL_PARENT);
                    Button okbtn = (Button) scoreDialog.findViewById(R.id.ouibtn);
                    TextView confirm = (TextView) scoreDialog.findViewById(R.id.confirmtext);

                    if (VG.SCREEN_HEIGHT > 700) {

                        LinearLayout contentconf = (LinearLayout) scoreDialog.findViewById(R.id.confcontent);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        param.setMargins(100, 200, 100, 200);

                        contentconf.setLayoutParams(param);
                    }
                    confirm.setTypeface(VG.tf);
                    okbtn.setTypeface(VG.tf);
                    confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    okbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    confirm.setText(getResources().getString(R.string.nomprofil));

                    okbtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View confirm) {

                            scoreDialog.dismiss();
                        }
                    });
                    scoreDialog.show();
                } else if (pseudoedit.getText().toString().length() > 20) {
                    final Dialog scoreDialog = new Dialog(mycontext, R.style.popUpBackground) {
                        @Override
                        public boolean onKeyDown(int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                return true;
                            }
                            return super.onKeyDown(keyCode, event);
                        }
                    };
                    scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    scoreDialog.setContentView(R.layout.noscore);
                    scoreDialog.setCancelable(false);
                    scoreDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    scoreDialog.getWindow().setLayout(
                            WindowManager.LayoutParams.FILL_PARENT,
                            WindowManager.LayoutParams.FILL_PARENT);

                    Button okbtn = (Button) scoreDialog.findViewById(R.id.ouibtn);
                    TextView confirm = (TextView) scoreDialog.findViewById(R.id.confirmtext);
                    if (VG.SCREEN_HEIGHT > 700) {

                        LinearLayout contentconf = (LinearLayout) scoreDialog.findViewById(R.id.confcontent);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        param.setMargins(100, 200, 100, 200);

                        contentconf.setLayoutParams(param);

                    }
                    confirm.setTypeface(VG.tf);
                    okbtn.setTypeface(VG.tf);
                    confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    okbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    confirm.setText(getResources().getString(R.string.toolong));

                    okbtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View confirm) {

                            scoreDialog.dismiss();
                        }
                    });
                    scoreDialog.show();

                } else {

                    final Dialog confirmDialog = new Dialog(mycontext, R.style.popUpBackground) {
                        @Override
                        public boolean onKeyDown(int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                return true;
                            }
                            return super.onKeyDown(keyCode, event);
                        }
                    };
                    confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The save confirmation uses R.layout.confirm2 with yes and no buttons; the
                    // R.layout.confirm3 used for delete has the same ids.
                    confirmDialog.setContentView(R.layout.confirm2);
                    confirmDialog.setCancelable(false);
                    confirmDialog.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    confirmDialog.getWindow().setLayout(
                            WindowManager.LayoutParams.FILL_PARENT,
                            WindowManager.LayoutParams.FILL_PARENT);

                    if (VG.SCREEN_HEIGHT > 700) {

                        LinearLayout contentconf = (LinearLayout) confirmDialog.findViewById(R.id.confcontent);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        param.setMargins(100, 200, 100, 200);

                        contentconf.setLayoutParams(param);

                    }

                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            VG.SCREEN_WIDTH * 30 / 100, VG.SCREEN_HEIGHT * 12 / 100);
                    param.setMargins(VG.SCREEN_WIDTH * 1 / 100, 0, VG.SCREEN_WIDTH * 1 / 100, 0);

                    Button ouibtn = (Button) confirmDialog.findViewById(R.id.ouibtn);
                    Button nonbtn = (Button) confirmDialog.findViewById(R.id.nonbtn);
                    TextView confirm = (TextView) confirmDialog.findViewById(R.id.confirmtext);

                    ouibtn.setLayoutParams(param);
                    nonbtn.setLayoutParams(param);
                    confirm.setTypeface(VG.tf);
                    ouibtn.setTypeface(VG.tf);
                    nonbtn.setTypeface(VG.tf);

                    confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    ouibtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    nonbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    confirm.setText(getResources().getString(R.string.confirmodif));

                    ouibtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View confirm) {
                            // The form values are read only when the user confirms, so edits made
                            // while the dialog is open cannot slip in.
                            String pseudotext = pseudoedit.getText().toString();
                            String paystext = paysedit.getText().toString();
                            String emailtext = emailedit.getText().toString();
                            String datetext = datedit.getText().toString();

                            if (paysedit.getText().toString().equals("France")) {
                                VG.profile.setPaysid(250);
                            } else if (paysedit.getText().toString().equals("United States")) {
                                VG.profile.setPaysid(840);
                            } else if (paysedit.getText().toString().equals("Deutschland")) {
                                VG.profile.setPaysid(276);
                            } else if (paysedit.getText().toString().equals("Espa\u00ef\u00bf\u00bda")) {
                                VG.profile.setPaysid(724);
                            } else if (paysedit.getText().toString().equals("Nederland")) {
                                VG.profile.setPaysid(528);
                            }

                            // For an existing profile, every entry of VG.listpseudo equal to the
                            // old pseudo is renamed. This loop has to run before setPseudo,
                            // because it compares against the old name still held by VG.profile.
                            if (VG.modif) {
                                for (int i = 0; i < VG.listpseudo.length; i++) {
                                    if (VG.listpseudo[i].equals(
                                            VG.profile.getPseudo())) {
                                        VG.listpseudo[i] = pseudotext;
                                    }
                                }

                                VG.profile.setPaysid(VG.profile.getPaysid());
                                // removeProfilPref runs before the setters, so it still sees the
                                // old pseudo. Then the profile is rewritten, its slot in
                                // VG.pseudos at VG.profilActif is renamed, and scores, profile and
                                // general preferences are saved.
                                VG.removeProfilPref();
                                VG.profile.setPseudo(pseudotext);
                                VG.profile.setPays(paystext);
                                VG.profile.setSexe(sItem);
                                VG.profile.setEmail(emailtext);
                                VG.profile.setDateNaiss(datetext);
                                VG.pseudos.set(VG.profilActif, pseudotext);
                                VG.saveScorePref();
                                VG.saveProfilPref();
                                VG.savePref();
                            } else {
                                VG.profile.setPseudo(pseudotext);
                                VG.profile.setPays(paystext);
                                VG.profile.setPaysid(VG.profile.getPaysid());
                                VG.profile.setSexe(sItem);
                                VG.profile.setEmail(emailtext);
                                VG.profile.setDateNaiss(datetext);
                                VG.profile.setUserid(-1);
                                VG.pseudos.add(VG.nbProfil, pseudotext);

                                VG.profilActif = VG.nbProfil;
                                VG.saveProfilPref();

                                VG.savePref();
                            }

                            confirmDialog.dismiss();
                            VG.modif = false;
                            Intent general = new Intent().setClass(Activity_OptionsProfils.this, Activity_Options.class);
                            System.gc();
                            startActivity(general);
                            finish();
                        }
                    });
                    nonbtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View confirm) {

                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }

            }
        });
        // The menu button discards the form: it clears VG.modif and goes to Activity_Menu without
        // saving.
        btnmenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VG.modif = false;

                Intent general = new Intent().setClass(Activity_OptionsProfils.this, Activity_Menu.class);

                System.gc();

                startActivity(general);
                finish();
            }
        });
        // Sex picker. The labels are built in the order homme, femme, so the chosen index is the
        // same 0/1 code that onCreate decodes. The -1 argument means no row starts out checked.
        sexedit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final CharSequence[] items = {getResources().getString(R.string.homme),
                        getResources().getString(R.string.femme)};

                AlertDialog.Builder builder = new AlertDialog.Builder(mycontext);
                builder.setTitle(getResources().getText(R.string.sexe));
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        // A tap on a row both closes the picker and applies the choice; there is
                        // no separate OK button.
                        alert.dismiss();
                        sexedit.setText(items[item]);
                        sItem = item;
                    }
                });
                alert = builder.create();

                alert.show();
                // setCancelable is applied after show, so the picker can be closed only by
                // choosing a row.
                alert.setCancelable(false);
            }
        });
        paysedit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Country names are loaded from the database for the device's current language
                // code (for example "fr"), so the list follows the system language rather than the
                // profile.
                Configuration config = getResources().getConfiguration();
                String localelang = config.locale.getLanguage();
                paysitems = VG.myDbHelper.getPaysbyLang(localelang);
                items = new CharSequence[paysitems.size()];
                for (int i = 0; i < paysitems.size(); i++) {
                    items[i] = paysitems.get(i).getPays();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mycontext);
                builder.setTitle(getResources().getText(R.string.pays));
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        alert.dismiss();
                        paysedit.setText(items[item]);
                        pItem = item;
                        VG.profile.setPaysid(paysitems.get(item).getIdpays());

                    }
                });
                alert = builder.create();

                alert.show();
                alert.setCancelable(false);
            }
        });
    }

    /**
     * Listener given to the DatePickerDialog. It copies the picked date into the shared fields and
     * redraws the button text, so the save handler reads the new date from datedit.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDateDisplay();
                }
            };

    /**
     * Writes the date as day/month/year with a trailing space. Day and displayed month are padded
     * to two digits when below 10, which is why the month test is mMonth < 9. For example, mDay 5
     * and mMonth 2 give "05/03/" + mYear + " ".
     */
    private void updateDateDisplay() {

        if (mDay < 10 && mMonth < 9) {
            datedit.setText(new StringBuilder()
                    .append("0").append(mDay).append("/")
                    .append("0").append((mMonth + 1)).append("/").append(mYear).append(" "));
        } else if (mMonth < 9) {
            datedit.setText(new StringBuilder()
                    .append(mDay).append("/")
                    .append("0").append((mMonth + 1)).append("/").append(mYear).append(" "));
        } else if (mDay < 10) {
            datedit.setText(new StringBuilder()
                    .append("0").append(mDay).append("/")
                    .append((mMonth + 1)).append("/").append(mYear).append(" "));

        } else {
            datedit.setText(new StringBuilder()
                    .append(mDay).append("/")
                    .append((mMonth + 1)).append("/").append(mYear).append(" "));
        }
    }

    /**
     * Called by the Activity for showDialog ids. Any id other than DATE_DIALOG_ID returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
                break;
        }
        return dialog;
    }

    /**
     * Frees the screen's memory when it is torn down. The background bitmap is recycled, and the
     * view tree is detached from its drawables and emptied.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        bg.recycle();
        unbindDrawables(findViewById(R.id.rootview));

        System.gc();
    }

    /**
     * Back does not return to the previous activity; it always opens Activity_Menu and finishes
     * this one, without saving and without clearing VG.modif. Returning true stops the default
     * back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent general = new Intent().setClass(this, Activity_Menu.class);
            startActivity(general);
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Walks the view tree depth first and clears each background's callback, so a drawable no
     * longer holds a reference to its view. Children are removed only after the loop, because the
     * loop reads them by index.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }


}
