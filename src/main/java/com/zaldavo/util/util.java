package com.zaldavo.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.zaldavo.game.clsdfs.R;
import com.zaldavo.game.clsdfs.clsdfs;

/**
 * Holds only static helpers and keeps no state, so every call builds a fresh dialog tied to the
 * activity passed in.
 */
public class util {
    public static void 
    promptRecoverSaves(final clsdfs activity)
    {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setIcon(R.drawable.icon);
        builder.setTitle(R.string.recoversavetitle);
        builder.setMessage(R.string.recoversavemessage);

        
        // Without cancel, the user has to press one of the buttons below to close the dialog.
        builder.setCancelable(false);
        
        builder.setPositiveButton(R.string.recoversaveok, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.tryRecoverSave();
            }
        });
        builder.setNegativeButton(R.string.recoversaveno, new OnClickListener() {
            // The empty listener still closes the dialog, because AlertDialog buttons dismiss it
            // on their own, so declining just closes it without calling the activity.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();        
        
    }
    
    /**
     * Offers only the confirm button, and with cancel off, tryRecoverSave is the only way out of
     * this dialog.
     */
    public static void 
    promptAutoRecoverSaves(final clsdfs activity)
    {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setIcon(R.drawable.icon);
        builder.setTitle(R.string.recoversavetitle);
        builder.setMessage(R.string.recoversavemessage);

        
        builder.setCancelable(false);
        
        builder.setPositiveButton(R.string.recoversaveok, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.tryRecoverSave();
            }
        });
        builder.create().show();        
        
    }    
    
    public static void 
    promptRecoverFU(final clsdfs activity)
    {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setIcon(R.drawable.icon);
        builder.setTitle(R.string.recoverfutitle);
        builder.setMessage(R.string.recoverfumessage);

        
        builder.setCancelable(false);
        
        builder.setPositiveButton(R.string.recoverfuok, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Accept passes 1 and decline passes 0, so tryRecoverFU runs whichever button is
                // pressed and the argument carries the answer.
                activity.tryRecoverFU(1);
            }
        });
        builder.setNegativeButton(R.string.recoverfuno, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.tryRecoverFU(0);
            }
        });
        builder.create().show();        
    }    
    
    public static void 
    promptAutoRecoverFU(final clsdfs activity)
    {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setIcon(R.drawable.icon);
        builder.setTitle(R.string.recoverfutitle);
        builder.setMessage(R.string.recoverfumessage);

        
        builder.setCancelable(false);
        
        // Only the value 1 can reach tryRecoverFU here, since no other button exists.
        builder.setPositiveButton(R.string.recoverfuok, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.tryRecoverFU(1);
            }
        });
        builder.create().show();        
    }        
    
    public static void 
    showFUInMarket(final clsdfs activity, String fupkgname)
    {
        final Uri marketUri = Uri.parse("market://details?id="+fupkgname);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setIcon(R.drawable.icon);
        builder.setTitle(R.string.downloadfutitle);
        builder.setMessage(R.string.downloadfumessage);

        
        builder.setCancelable(false);
        
        builder.setPositiveButton(R.string.downloadfuok, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                activity.startActivity(intent);
                // Runs only after startActivity returns; if no app handles the market scheme,
                // startActivity throws ActivityNotFoundException and this call is skipped.
                activity.openedFUInMarket();
            }
        });
        builder.create().show();        
        
    }
    
    public static void 
    selectLanguage(final clsdfs activity, int defIndex)
    {
        // Array order defines the index given to changeLanguage: 0 English, 1 simplified Chinese,
        // 2 traditional Chinese, 3 Korean; defIndex preselects one of these, and -1 preselects
        // none.
        final String[] languages = {
                activity.getString(R.string.language_english),
                activity.getString(R.string.language_schinese),
                activity.getString(R.string.language_tchinese),
                activity.getString(R.string.language_korean),
        };        
        
        new AlertDialog.Builder(activity)  
        .setTitle(activity.getString(R.string.change_language))  
        .setSingleChoiceItems(languages, defIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) 
            {
                // Tapping an item applies the language at once and closes the dialog, since there
                // is no confirm button; this dialog stays cancelable, so back closes it with no
                // change.
                activity.changeLanguage(which);
                dialog.dismiss();
            }
        })
        .create().show();
        
        
        
        
    }
    
    /**
     * Opens the store page straight away, with no prompt and no call back to the activity.
     */
    public static void 
    rateMEImmediately(final clsdfs activity, String pkgname)
    {
        final Uri rateUri = Uri.parse("market://details?id="+pkgname);
        Intent intent = new Intent(Intent.ACTION_VIEW, rateUri);
        activity.startActivity(intent);
    }
    
    /**
     * Rate now and never both report rate(1) and later reports rate(0), so that value alone does
     * not tell the activity whether the store page was opened.
     */
    public static void 
    rateME(final clsdfs activity, String pkgname)
    {
        final Uri rateUri = Uri.parse("market://details?id="+pkgname);
        
        AlertDialog.Builder rate = new AlertDialog.Builder(activity);
        
        rate.setIcon(R.drawable.icon);
        rate.setTitle(R.string.rateTitle);
        rate.setMessage(R.string.rateMessage);

        
        rate.setCancelable(false);
        
        rate.setPositiveButton(R.string.rateNow, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Reported before the store launch, so the value is recorded even if startActivity
                // throws.
                activity.rate(1);
                Intent intent = new Intent(Intent.ACTION_VIEW, rateUri);
                activity.startActivity(intent);
                return;
            }
        });
        rate.setNeutralButton(R.string.rateLater, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.rate(0);
            }
        });        
        rate.setNegativeButton(R.string.rateNever, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.rate(1);
            }
        });
        rate.create().show();        
    }
    
    public static void
    setPlayerName(final clsdfs activity)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(R.string.setplayernametitle);

        // Set an EditText view to get user input 
        final EditText input = new EditText(activity);
        // The filters act on each edit as it is typed or pasted, so the field can never hold a
        // blocked character.
        input.setFilters(getPlayerNameFilters());
        input.setHint(R.string.setplayernamehint);
        alert.setView(input);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          // trim also drops leading or trailing whitespace the filter does not block, such as
          // tabs; a name that ends up empty is ignored and nothing is reported.
          String playerName = input.getText().toString().trim();
          if (!playerName.isEmpty()) {activity.playerNameUpdated(playerName);}
          
        }
        });

        // show() creates the dialog as well; there is no cancel button, but back still closes it
        // without calling playerNameUpdated.
        alert.show();  
        
    }
    
    // Strips punctuation and spaces from typed names and caps them at 10 characters.
    private static InputFilter[] getPlayerNameFilters()
    {
        // Filters run in array order, so the length cap of 10 counts only characters the first
        // filter kept.
        InputFilter[] filters = new InputFilter[]{
                new InputFilter(){
                    @Override
                    public CharSequence filter(CharSequence source, int start,
                            int end, Spanned dest, int dstart, int dend) {
                        
                        // Rebuilt on every call to filter; any character not listed, letters and
                        // digits included, is kept.
                        char[] badcharset = new char[]{
                                '~',
                                '`',
                                '!',
                                '@',
                                '#',
                                '$',
                                '%',
                                '^',
                                '&',
                                '*',
                                '(',
                                ')',
                                '-',
                                '_',
                                '+',
                                '=',
                                '{',
                                '}',
                                '[',
                                ']',
                                '|',
                                '\\',
                                ':',
                                ';',
                                '\"',
                                '\'',
                                '<',
                                '>',
                                ',',
                                '.',
                                '?',
                                '/',
                                ' ',
                        };
                        
                        // The result is always a plain String, never null, so the edit always
                        // takes this text and drops any spans the source carried.
                        String s = "";
                        
                        for (int i = start; i < end; ++i)
                        {
                            boolean accept = true;
                            
                            // The scan does not stop at the first match; one match is enough to
                            // reject the character.
                            for (int j = 0; j < badcharset.length; ++j)
                            {
                                if (source.charAt(i) == badcharset[j])
                                    accept = false;
                            }
                            if (accept)
                                s += source.charAt(i);
                        }
                        // Example: pasting "Jo n!" between start and end returns "Jon", and text
                        // made only of blocked characters returns "", which inserts nothing.
                        return s;
                    }
                },
                new InputFilter.LengthFilter(10),
        };
      
        return filters;
    }
}
