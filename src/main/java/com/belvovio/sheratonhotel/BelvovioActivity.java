/*
 * Runs a single-activity hotel guest app whose screens are pages stacked in a ViewFlipper.
 * menuClick dispatches on the tapped view's tag, inflates a page (often a WebView filled from the
 * server), and calls next() to flip to it and push its title onto the static titles list; back()
 * removes both again. Static fields such as flipper, activity, vendeg_id, device_id, lng and the
 * baskets are shared with the helper classes. Two handlers poll the server: one for the guest
 * identity every 30 s, one for chat every 3 s. Notification and chat payloads are XORed with a
 * repeating key, then Base64- and URL-encoded into query parameters.
 */
package com.belvovio.sheratonhotel;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.facebook.widget.ProfilePictureView;
import com.belvovio.classes.Basket;
import com.belvovio.classes.Camera2;
import com.belvovio.classes.Cleanmyroom;
import com.belvovio.classes.DeviceUuidFactory;
import com.belvovio.classes.Donotdisturb;
import com.belvovio.classes.Flower;
import com.belvovio.classes.Flower2;
import com.belvovio.classes.Food1;
import com.belvovio.classes.Food2;
import com.belvovio.classes.Functions;
import com.belvovio.classes.Massage;
import com.belvovio.classes.Pictures;
import com.belvovio.classes.Settings2;
import com.belvovio.classes.Tablereservation;
import com.belvovio.classes.Tablereservation2;
import com.belvovio.classes.Taxi;
import com.belvovio.classes.Xml2array;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The activity registers itself as a LocationListener in onCreate, so network-provider fixes
 * arrive in onLocationChanged and are written into the static location fields.
 */
public class BelvovioActivity extends Activity implements LocationListener {
    LinearLayout linearLayout1;
    TextView textTitle;
    TextView offline;
    /**
     * Titles of the pages in the flipper, in stack order; the last element is the header shown
     * now. next() appends after a 100 ms delay and back() removes the last one, so the list tracks
     * the flipper's children.
     */
    static ArrayList<String> titles = new ArrayList<String>();
    /**
     * Parallel to infotext: the entry at index i is the server "information" key for the help page
     * belonging to the localized title at the same index of infotext.
     */
    static ArrayList<String> infolabel = new ArrayList<String>();
    /**
     * Localized page titles that have a help overlay; showinfo, next and back look up the current
     * title here and use the index to reach infolabel.
     */
    static ArrayList<String> infotext = new ArrayList<String>();
    /**
     * Three parallel lists for the header button: buttonheadertext holds the page title it appears
     * on, buttonheadertitle its caption, and buttonheaderlabel the tag it receives, which matches
     * a branch in menuClick.
     */
    static ArrayList<String> buttonheaderlabel = new ArrayList<String>();
    static ArrayList<String> buttonheadertext = new ArrayList<String>();
    static ArrayList<String> buttonheadertitle = new ArrayList<String>();
    /**
     * Name of the private SharedPreferences file that holds language, device id, chat time,
     * notification prompt flag and the saved event passwords.
     */
    public final static String PREFSFILE = "prefs";
    /**
     * Application context set in onCreate; getAppContext returns null if it is called before the
     * activity has been created.
     */
    private static Context context;
    /**
     * Last network-location fix, written by onLocationChanged; both stay 0.0 until the first fix
     * arrives.
     */
    public static double location_lat;
    public static double location_lng;
    /**
     * programs holds one list per program_detail element, each being the values of its "string"
     * children; events holds, per program element, one list of string values for each event child.
     */
    ArrayList<ArrayList<String>> programs = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<ArrayList<String>>> events = new ArrayList<ArrayList<ArrayList<String>>>();
    /**
     * handler drives the 3 s chat poll and handler2 the 30 s guest-identity poll; onDestroy clears
     * both so neither keeps running after the activity is gone.
     */
    Handler handler, handler2;
    /**
     * Static so the static receive() and the helper classes can reach the page stack and the
     * current page.
     */
    public static ViewFlipper flipper;
    public static Activity activity;
    static ProgressBar progress;

    /**
     * Sent as the h= parameter on every server request and used in the container paths of the PDF
     * URLs.
     */
    public static String hotel_id = "4";
    public static String server_url = "http://app-server.example/";

    /**
     * Replaced in onCreate by the persisted "pseudo_device_id"; sent as uuid= so the server can
     * tie requests to this installation.
     */
    public static String device_id = ".....";
    /**
     * Server time of the newest chat message received, sent as lt= so only newer messages come
     * back; "0" asks for the whole history and the value is saved on exit in onKeyDown.
     */
    static String chatLastTime = "0";
    /**
     * Guest id sent as gid= in chat requests; it stays empty until a personal_info response
     * supplies one.
     */
    public static String vendeg_id = "";
    public static Basket flower_basket = new Basket();
    public static Basket food_basket = new Basket();
    /**
     * Count of chat messages that arrived while the chat page was not shown; it drives the badge
     * and is reset when the chat page opens.
     */
    public static Integer unread_message = 0;
    /**
     * Either "training" or "events"; it names both the query parameter carrying the password and
     * the preferences key it is remembered under, e.g. "training_pw".
     */
    public static String menu_myevents = "";
    public static String language;
    /**
     * Server-side language code derived from language: "hun" when language is "hu", otherwise
     * "eng".
     */
    public static String lng = "eng";
    public static String latlng;
    public static boolean settings_save = false;

    // Facebook
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    /**
     * Facebook permission a feed post needs; isSubsetOf checks the session's granted permissions
     * against this list before posting.
     */
    private static final List<String> PERMISSIONS =
            Arrays.asList("publish_actions");
    /**
     * Set to true whenever a publish-permission request is issued, either from the login callback
     * or from publishStory.
     */
    private boolean pendingPublishReauthorization = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must run first; the layout set next provides every view looked up below.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // Static copies of the context and the activity are stored before LoadInfoButtons runs,
        // because that static method reads activity.
        context = getApplicationContext();
        activity = this;
        textTitle = (TextView) findViewById(R.id.textTitle);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        offline = (TextView) findViewById(R.id.textView_offline);
        flipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
        progress = (ProgressBar) findViewById(R.id.progressBar1);
        // A long press on the header title opens the language context menu built in
        // onCreateContextMenu.
        registerForContextMenu(textTitle);


        // Nyelv
        SharedPreferences settings = getSharedPreferences(PREFSFILE, MODE_PRIVATE);
        // An empty stored language means "follow the device locale", so the system language code
        // is used in that case.
        language = settings.getString("language", "");
        Log.v("aaaa","LANGUAGE:" + language);
        if (language.equals("")) {
            language = Locale.getDefault().getLanguage();
        }
        // Any language other than Hungarian falls back to English on the server, e.g. "hu" gives
        // "hun" while "de" or "en" give "eng".
        if (language.equals("hu")) lng = "hun"; else lng = "eng";
        // The locale is applied before LoadInfoButtons so the getString calls there already
        // resolve in the chosen language.
        Functions.SetLocal(language,activity.getApplicationContext());
        LoadInfoButtons();


        Log.v("aaaa","LANGUAGE: " + language + " | " + lng);
        String localee = context.getResources().getConfiguration().locale.getDisplayName();
        Log.v("aaaa","LOCALE: " + localee);

        // Főoldal (menük)
        flipper.removeAllViews();
        // The home menu becomes the flipper's first page and the app name its title, so titles and
        // the flipper both start with one entry.
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.menu_home, flipper);
        titles.add(getString(R.string.app_name));
        device_id = settings.getString("pseudo_device_id", "");
        chatLastTime = settings.getString("chatLastTime", "0");
        // The identifier is only generated when none is stored, so it stays the same across
        // launches of this installation.
        if (device_id.equals("")) {
            // Generate a unique installation identifier (pseudo_device_id) for this device/app
            // installation and save that in the preferences.

            SharedPreferences.Editor editor = settings.edit();
            // The id is "android-" followed by the UUID from DeviceUuidFactory; commit writes it
            // synchronously so the re-read below already sees it.
            editor.putString("pseudo_device_id",
                    "android-" + new DeviceUuidFactory(this).getDeviceUuid());
            editor.commit();
            device_id = settings.getString("pseudo_device_id", "");
        }

        // Both baskets start empty each time the activity is created.
        flower_basket = new Basket();
        food_basket = new Basket();

        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        String provider = LocationManager.NETWORK_PROVIDER;
        // A minimum time and distance of 0 mean every network-provider update reaches
        // onLocationChanged.
        locationManager.requestLocationUpdates(provider, 0, 0, this);

        // Időzítés elindítása (chat)
        handler = new Handler();
        // The runnable reposts itself every 3000 ms on the UI thread's handler, so receive() and
        // its network request and view updates all run on the main thread.
        final Runnable r = new Runnable() {
            public void run() {
                Log.v("aaaa","chat lekerese");
                // receive() is only called here when vendeg_id differs from the empty literal.
                if (vendeg_id != "") receive();
                handler.postDelayed(this, 3000);
            }
        };
        handler.postDelayed(r, 3000);

        // Időzítés elindítása (vendeg_id kereses)
        handler2 = new Handler();
        final Runnable r2 = new Runnable() {
            public void run() {
                // Polls the guest's personal info; row 0 of the parsed XML carries the fields read
                // below, and each value is logged with its row and column.
                ArrayList<ArrayList<String>> data = Xml2array.XMLReader(server_url + "index.php?h=" + hotel_id + "&uuid=" + device_id + "&personal_info", getApplicationContext());
                for (int i = 0; i <= data.size() - 1; i++) {
                    for (int j = 0; j <= data.get(i).size() - 1; j++) {
                        Log.v("xxxx",i+" -> "+j+" : "+data.get(i).get(j));
                    }
                }
                // The size checks guard against an empty response so the get calls below do not
                // run on a missing row.
                if (data.size() > 0) {
                    if (data.get(0).size() > 0) {
                        if (data.get(0).get(1)!="") {
                            // Column 2 of the first row holds the guest id used for chat.
                            vendeg_id = data.get(0).get(2);
                        } else {
                            vendeg_id = "";
                        }
                    }
                }
                // Reschedules every 30000 ms; the first run was posted with 0 delay so the guest
                // id is looked up right after start.
                handler2.postDelayed(this, 30000);
            }
        };
        handler2.postDelayed(r2, 0);


        // The flag is written before the dialog is shown, so the email notification question is
        // asked only once per installation, even if the dialog is dismissed without an answer.
        if (settings.getString("email_notification2","").equals("")) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("email_notification2","1");
            editor.commit();
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.notification)
                    .setMessage(R.string.email_notification2)
                    .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //send email
                            String possibleEmail = "";
                            // The loop keeps the last account whose name matches the email
                            // pattern, so with several such accounts the last one listed is sent.
                            Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
                            Account[] accounts = AccountManager.get(context).getAccounts();
                            for (Account account : accounts) {
                                if (emailPattern.matcher(account.name).matches()) {
                                    possibleEmail = account.name;
                                }
                            }
                            String url = server_url + "index.php?emailnotification2=";
                            String msg = device_id + "|||" + possibleEmail + "|||" + "1" + "|||" + hotel_id;
                            Log.v("xxxx","msg:"+msg);
                            String encryptkey = "NOTIFICATION_KEY_PLACEHOLDER";
                            try {
                                // URL-encoding happens before the XOR, so the characters XORed are
                                // those of the encoded form.
                                msg = URLEncoder.encode(msg, "UTF-8");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                            String encryptkey_temp = "";
                            // The key is repeated l = length/keyLength + 1 times, which always
                            // gives at least as many characters as the message: for a 50-character
                            // message and a 20-character key, l = 3 and the key becomes 60
                            // characters.
                            int l = msg.length() / encryptkey.length() + 1;
                            for (int i = 1; i <= l; i++) {
                                encryptkey_temp = encryptkey_temp + encryptkey;
                            }
                            encryptkey = encryptkey_temp;
                            StringBuilder sb = new StringBuilder();
                            // Each message character is XORed with the key character at the same
                            // position, giving a string of the same length.
                            for (int i = 0; i < msg.length() && i < encryptkey.length(); i++) {
                                sb.append((char) (msg.charAt(i) ^ encryptkey.charAt(i)));
                            }
                            try {
                                byte[] data = sb.toString().getBytes("UTF-8");
                                // Base64.DEFAULT wraps long output and adds line breaks, which the
                                // following URL-encoding turns into escaped characters along with
                                // '+', '/' and '='.
                                String base64 = Base64.encodeToString(data, Base64.DEFAULT);
                                base64 = URLEncoder.encode(base64, "UTF-8");
                                url = url + base64;
                                // The parsed response is discarded; only the request itself
                                // matters here.
                                Xml2array.XMLReader(url,getAppContext());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }})
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        // Declining sends the same kind of payload with an empty email and flag 0,
                        // so the server also records the refusal.
                        public void onClick(DialogInterface dialog, int which) {
                            String possibleEmail = "";
                            String url = server_url + "index.php?emailnotification2=";
                            String msg = device_id + "|||" + possibleEmail + "|||" + "0" + "|||" + hotel_id;
                            String encryptkey = "NOTIFICATION_KEY_PLACEHOLDER";
                            try {
                                msg = URLEncoder.encode(msg, "UTF-8");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                            String encryptkey_temp = "";
                            int l = msg.length() / encryptkey.length() + 1;
                            for (int i = 1; i <= l; i++) {
                                encryptkey_temp = encryptkey_temp + encryptkey;
                            }
                            encryptkey = encryptkey_temp;
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < msg.length() && i < encryptkey.length(); i++) {
                                sb.append((char) (msg.charAt(i) ^ encryptkey.charAt(i)));
                            }
                            try {
                                byte[] data = sb.toString().getBytes("UTF-8");
                                String base64 = Base64.encodeToString(data, Base64.DEFAULT);
                                base64 = URLEncoder.encode(base64, "UTF-8");
                                url = url + base64;
                                Xml2array.XMLReader(url,getAppContext());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }}).show();
        }


        // Facebook
        getRealHashForFacebook(this);

    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks ends the self-reposting chat and identity polls; otherwise they
        // would keep running against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        handler2.removeCallbacksAndMessages(null);
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    /**
     * Rebuilds the localized help and header-button lists from the current resources; each list is
     * cleared first, so repeated calls after a language change do not duplicate entries. It reads
     * the static activity, so it must not run before onCreate has set it.
     */
    public static void LoadInfoButtons() {
        infolabel.clear();
        infotext.clear();
        // Labels and texts are added in pairs so that an index found in infotext always points at
        // the matching server key in infolabel.
        infolabel.add("chat_information");
        infotext.add(activity.getString(R.string.chat_with_reception));
        infolabel.add("cleanmyroom_information");
        infotext.add(activity.getString(R.string.clean_my_room));
        infolabel.add("disturb_information");
        infotext.add(activity.getString(R.string.do_not_disturb));
        infolabel.add("information_information");
        infotext.add(activity.getString(R.string.information));
        infolabel.add("massage_information");
        infotext.add(activity.getString(R.string.in_room_massage));
        infolabel.add("reception_information");
        infotext.add(activity.getString(R.string.reception));
        infolabel.add("reservation_information");
        infotext.add(activity.getString(R.string.contact));
        infolabel.add("room_service_information");
        infotext.add(activity.getString(R.string.room_service));
        infolabel.add("sevices_information");
        infotext.add(activity.getString(R.string.services));
        infolabel.add("tablereserv_information");
        infotext.add(activity.getString(R.string.table_reservation));
        infolabel.add("taxi_information");
        infotext.add(activity.getString(R.string.taxi_ordering));
        infolabel.add("tour_information");
        infotext.add(activity.getString(R.string.tours_in_budapest));
        infolabel.add("event_information");
        infotext.add(activity.getString(R.string.events));
        infolabel.add("training_camp");
        infotext.add(activity.getString(R.string.training_camp));

        buttonheaderlabel.clear();
        buttonheadertext.clear();
        buttonheadertitle.clear();
        // Each header entry adds one value to all three lists at the same index, e.g. the page
        // titled with the bistorant string gets a button captioned with the carte string and the
        // tag "menu_info_bistorant_carte".
        buttonheaderlabel.add("menu_info_bistorant_carte");
        buttonheadertext.add(activity.getString(R.string.bistorant));
        buttonheadertitle.add(activity.getString(R.string.carte));
        buttonheaderlabel.add("menu_info_bistorant_carte_pdf");
        buttonheadertext.add(activity.getString(R.string.carte));
        buttonheadertitle.add(activity.getString(R.string.pdf));
        buttonheaderlabel.add("menu_info_services_minibar_pdf");
        buttonheadertext.add(activity.getString(R.string.minibar_price));
        buttonheadertitle.add(activity.getString(R.string.pdf));
        buttonheaderlabel.add("menu_info_meeting_pdf");
        buttonheadertext.add(activity.getString(R.string.meeting));
        buttonheadertitle.add(activity.getString(R.string.pdf));
    }

    public static Context getAppContext() {
        return context;
    }

    // ---MENU---
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    // ---MENU
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The settings item is turned into a throwaway TextView carrying the "settings" tag
            // and the item's title, so menuClick dispatches it and next() takes the header title
            // from its text like any menu entry.
            case R.id.item3:
                TextView v = new TextView(this);
                v.setTag("settings");
                v.setText(item.getTitle().toString());
                try {
                    this.menuClick(v);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Any other item id only shows a short toast.
                Toast.makeText(this,"ezmiez...",Toast.LENGTH_SHORT).show();
        }
        return true;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Log.v("xxxx", "v:" + v.toString());
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.language));
        // Item ids 0 and 1 are the ones onContextItemSelected switches on: 0 for English, 1 for
        // Hungarian.
        menu.add(0, 0, 0,"English");
        menu.add(0, 1, 1,"Magyar");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Switching language here does not write to preferences; only saveSettings stores the
        // choice, so the next launch uses the stored or device language.
        switch (item.getItemId()) {
            case 0:
                Toast.makeText(this,item.getTitle().toString(),Toast.LENGTH_SHORT).show();
                language = "en";
                Functions.SetLocal("en",getApplicationContext());
                lng = "eng";
                LoadInfoButtons();
                // The whole page stack is discarded and rebuilt with just the home menu, so no
                // page inflated in the old language stays in the flipper and titles restarts with
                // the app name.
                flipper.removeAllViews();
                titles.clear();
                LayoutInflater inflater2 = getLayoutInflater();
                inflater2.inflate(R.layout.menu_home, flipper);
                titles.add(getString(R.string.app_name));
            break;
            case 1:
                Toast.makeText(this,item.getTitle().toString(),Toast.LENGTH_SHORT).show();
                language = "hu";
                Functions.SetLocal("hu",getApplicationContext());
                lng = "hun";
                LoadInfoButtons();
                flipper.removeAllViews();
                titles.clear();
                LayoutInflater inflater = getLayoutInflater();
                inflater.inflate(R.layout.menu_home, flipper);
                titles.add(getString(R.string.app_name));
            break;

            default:
                Toast.makeText(this,"ezmiez...",Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    // ---Menu kezelése---
    public void menuClick(View sender) throws InterruptedException {
        // Every tag branch below is a separate if, and a view has a single tag, so normally one
        // branch runs; the registration branch also sets registration_ok, which makes the
        // reception branch run afterwards.
        Log.v("menuClick",sender.getClass().toString());
        // The locale and the localized lists are reapplied on every click so pages inflated below
        // and the title lookups in next() use the chosen language.
        Functions.SetLocal(language,activity.getApplicationContext());
        LoadInfoButtons();
        View choice = sender;
        // Every view routed here must carry a tag, since getTag() is dereferenced directly.
        Log.v("menuClick",choice.getTag().toString());



        /* **** INFORMATION **** */
        if (choice.getTag().equals("menu_information")) {
            next(sender,R.layout.menu_information);
        }

        // Typical pattern: inflate an information page into the flipper, queue the WebView load,
        // then flip to it; loadInfo posts its work, so the WebView is looked up after this click
        // has been handled.
        if (choice.getTag().equals("menu_info_information")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?information=home&h="+hotel_id+"&lng="+lng);
            next(sender);
        }

        if (choice.getTag().equals("menu_info_services")) {
            // next(sender, layout) inflates and flips in one call, for pages that need no loading.
            next(sender,R.layout.menu_information_services);
        }

        if (choice.getTag().equals("menu_info_services_wellness")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?information=wellness&h="+hotel_id+"&lng="+lng);
            next(sender);
        }

        if (choice.getTag().equals("menu_info_services_minibar")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            // This variant shows the PDF through the server's pdf viewer in a WebView, while the
            // _pdf branch below downloads the file and opens it on the device.
            loadInfo(server_url + "index.php?pdf=./container/"+hotel_id+"/Roomservice_Menu.pdf");
            next(sender);
        }

        if (choice.getTag().equals("menu_info_services_minibar_pdf")) {
            String url = server_url + "/container/"+hotel_id+"/Roomservice_Menu.pdf";
            Functions.DownloadAndOpen(activity, url);
        }

        if (choice.getTag().equals("menu_info_wellness")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?information=wellness&h="+hotel_id+"&lng="+lng);
            next(sender);
        }
        if (choice.getTag().equals("menu_info_meeting")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            if (lng=="hun") {
                loadInfo(server_url + "index.php?pdf=./container/"+hotel_id+"/conf_hu.pdf");
            } else {
                loadInfo(server_url + "index.php?pdf=./container/"+hotel_id+"/conf_en.pdf");
            }
            next(sender);
        }


        // Reached from the header button, whose tag the header lists set to this label; the PDF is
        // picked by lng.
        if (choice.getTag().equals("menu_info_meeting_pdf")) {
            String url;
            if (lng == "hun") {
                url= server_url + "/container/"+hotel_id+"/conf_hu.pdf";
            } else {
                url= server_url + "/container/"+hotel_id+"/conf_en.pdf";
            }
            Functions.DownloadAndOpen(activity, url);
        }

        if (choice.getTag().equals("menu_info_bistorant")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information_bistorant, flipper);
            // The bistorant page has its own WebView id, so the two-argument loadInfo is used to
            // target it.
            loadInfo(server_url + "index.php?information=bistorant&h="+hotel_id+"&lng="+lng,R.id.viewInformation_bistorant);
            next(sender);
        }

        if (choice.getTag().equals("menu_info_bistorant_carte")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?pdf=./container/"+hotel_id+"/Bistorant_Etlap.pdf");
            next(sender);
        }

        if (choice.getTag().equals("menu_info_bistorant_carte_pdf")) {
            String url = server_url + "/container/"+hotel_id+"/Bistorant_Etlap.pdf";
            Functions.DownloadAndOpen(activity, url);
        }

        // Hungarian users get a submenu of room types; every other language goes straight to a
        // single rooms information page.
        if (choice.getTag().equals("menu_info_rooms")) {
            if (lng.equals("hun")) {
                next(sender, R.layout.menu_information_rooms);
            } else {
                LayoutInflater inflater = getLayoutInflater();
                inflater.inflate(R.layout.information, flipper);
                loadInfo(server_url + "index.php?information=rooms&h="+hotel_id+"&lng="+lng);
                next(sender);
            }
        }

        if (choice.getTag().equals("menu_info_rooms_comfortroom")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?information=room_comfort&h="+hotel_id+"&lng="+lng);
            next(sender);
        }

        if (choice.getTag().equals("menu_info_rooms_comfortsuit")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?information=room_comfort_lak&h="+hotel_id+"&lng="+lng);
            next(sender);
        }

        if (choice.getTag().equals("menu_info_rooms_penthousesuit")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?information=room_penthouse&h="+hotel_id+"&lng="+lng);
            next(sender);
        }

        if (choice.getTag().equals("menu_info_location")) {
            if (lng.equals("hun")) {
                next(sender,R.layout.menu_information_locations_hun);
            } else {
                next(sender,R.layout.menu_information_locations);
            }
        }

        if (choice.getTag().equals("menu_info_location_map")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information_location, flipper);
            next(sender);
        }

        if (choice.getTag().equals("menu_info_location_driving")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?information=driving_directions&h="+hotel_id+"&lng="+lng);
            next(sender);
        }

        if (choice.getTag().equals("menu_info_location_transport")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?information=transportation&h="+hotel_id+"&lng="+lng);
            next(sender);
        }

        if (choice.getTag().equals("menu_info_location_approach")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?information=megkozelites&h="+hotel_id+"&lng="+lng);
            next(sender);
        }

        if (choice.getTag().equals("menu_info_location_kecskemet")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?information=kecskemet&h="+hotel_id+"&lng="+lng);
            next(sender);
        }

        if (choice.getTag().equals("menu_info_pictures")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information_pictures, flipper);
            Pictures.start();
            next(sender);
        }

        if (choice.getTag().equals("menu_info_eventcalendar")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url+"index.php?information=eventcalendar&h="+hotel_id+"&lng="+lng);
            next(sender);
        }

        if (choice.getTag().equals("menu_info_coupon")) {
            LayoutInflater inflater = getLayoutInflater();
            // inflate with the flipper as root returns the flipper, so findViewById searches it
            // for the list layout.
            View listView = inflater.inflate(R.layout.list, flipper);
            LinearLayout layout = (LinearLayout)listView.findViewById(R.id.linearLayout_list);
            layout.removeAllViews();

            String url = server_url + "index.php?h="+hotel_id+"&uuid="+device_id+"&coupon=data&lng="+lng;
            ArrayList<ArrayList<String>> data = Xml2array.XMLReader(url, this.getApplicationContext());
            // The loop starts at index 1, so row 0 of the response is never shown; each further
            // row gives the coupon title in column 0 and its text in column 1.
            for (int i = 1;i<=data.size()-1;i++) {
                View itemView = inflater.inflate(R.layout.information_coupon_item, null);
                TextView tv1 = (TextView)itemView.findViewById(R.id.textView_coupon_title);
                TextView tv2 = (TextView)itemView.findViewById(R.id.textView_coupon_text);
                tv1.setText(data.get(i).get(0));
                tv2.setText(data.get(i).get(1));
                layout.addView(itemView);

            }
            next(sender);
        }

        if (choice.getTag().equals("menu_info_globall_football_park")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo("http://mobile.partner-site.example/");
            next(sender);
        }








        /* **** RESERVATION **** */
        if (choice.getTag().equals("menu_reservation")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            if (lng.equals("hun")) {
                // Both languages load the same booking page.
                loadInfo("http://booking.example/4.0/hotels/hotel/index.php");
            } else {
                loadInfo("http://booking.example/4.0/hotels/hotel/index.php");
            }
            next(sender);
        }


        /* **** CONTACT **** */
        if (choice.getTag().equals("menu_contact")) {
            next(sender,R.layout.menu_contact);
        }
        if (choice.getTag().equals("menu_contact_skype")) {
            // If no app can handle the skype URI, startActivity throws and the catch shows the
            // skype error toast instead.
            try{
                String inURL="skype:example.reception?call";
                Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
                startActivity(browse);
            } catch(Exception e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.skype_error), Toast.LENGTH_SHORT).show();
            }
        }

        // The email and call entries parse URIs from string resources; neither has a catch around
        // startActivity.
        if (choice.getTag().equals("menu_contact_email")) {
            String inURL=getResources().getString(R.string.app_email);
            Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
            startActivity(browse);
        }

        if (choice.getTag().equals("menu_contact_call")) {
            String inURL=getResources().getString(R.string.app_tel);
            Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
            startActivity(browse);
        }

        if (choice.getTag().equals("menu_contact_address")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.contact_address, flipper);
            next(sender);
        }


        /* **** MYEVENT (training, events) **** */
        if (choice.getTag().equals("menu_training") | choice.getTag().equals("menu_events") ) {
            if (choice.getTag().equals("menu_training")) menu_myevents = "training";
            if (choice.getTag().equals("menu_events")) menu_myevents = "events";
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.myevents_password, flipper);
            final EditText password = (EditText) findViewById(R.id.editText_myevents_password);
            final Button ok = (Button) findViewById(R.id.button_myevents_password_ok);

            // Get preferences
            final SharedPreferences settings = getSharedPreferences(PREFSFILE, MODE_PRIVATE);
            // A remembered password is pre-filled, and OK stays disabled while the field is empty;
            // the watcher below re-evaluates this on every edit.
            password.setText(settings.getString(menu_myevents+"_pw",""));
            if (password.getText().toString().equals("")) ok.setEnabled(false);

            // Password változik
            password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (password.getText().toString().equals("")) ok.setEnabled(false); else ok.setEnabled(true);
                }
                @Override
                public void afterTextChanged(Editable s) { }
            });
            next(sender);
        }
        if (choice.getTag().equals("myevents_dashboard")) {
            // Get preferences
            final EditText password = (EditText) findViewById(R.id.editText_myevents_password);
            final ToggleButton remember = (ToggleButton) findViewById(R.id.toggleButton_myevents_password_remember);
            final SharedPreferences settings = getSharedPreferences(PREFSFILE, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            // Keyboard hide
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(password.getWindowToken(), 0);

            // Both lists are cleared before parsing so data from an earlier password attempt never
            // mixes with the new response.
            programs.clear();
            events.clear();

            // The password is sent as the value of a parameter named after menu_myevents, e.g.
            // "&events=<encoded password>".
            String url = server_url + "index.android.php?h="+hotel_id+"&uuid="+device_id+"&" + menu_myevents + "=" + URLEncoder.encode(password.getText().toString());
            Document doc = Xml2array.XML2Document(url, this.getApplicationContext());
            if (doc != null) {
                NodeList itemNodes = doc.getElementsByTagName("program_detail");
                Log.v("myevents", "programok szama : " + itemNodes.getLength());

                // Only children named "string" are kept, in document order, and an element without
                // a child contributes "". Positions matter: the description page later reads 0
                // header, 1 title, 2 location, 3 image URL, 4 detail, 5 start and 6 end in
                // seconds, and index 8 is checked for "error".
                for (int i = 0; i <= itemNodes.getLength() - 1; i++) {
                    ArrayList<String> tomb2 = new ArrayList<String>();
                    NodeList elemek2 = itemNodes.item(i).getChildNodes();
                    for (int j = 0; j < elemek2.getLength(); j++) {
                        String nodeName2 = elemek2.item(j).getNodeName();
                        String nodeValue2 = "";
                        if (elemek2.item(j).hasChildNodes()) {
                            nodeValue2 = elemek2.item(j).getFirstChild().getNodeValue();
                        }
                        if (nodeName2.equals("string")) {
                            tomb2.add(nodeValue2);
                        }
                    }
                    programs.add(tomb2);
                }
                itemNodes = doc.getElementsByTagName("program");
                Log.v("myevents", "programok szama : " + itemNodes.getLength());

                // Each program element becomes a list of its event children, each event again a
                // list of "string" values. Later code reads event positions 0 start seconds, 1
                // name, 2 description, 3 location, 4 colon-separated responsible names, 5 detail,
                // 6 file URL and 7 end seconds.
                for (int i = 0; i <= itemNodes.getLength() - 1; i++) {
                    ArrayList<ArrayList<String>> tomb3 = new ArrayList<ArrayList<String>>();
                    NodeList elemek = itemNodes.item(i).getChildNodes();
                    for (int j = 0; j < elemek.getLength(); j++) {
                        String nodeName = elemek.item(j).getNodeName();
                        Log.v("xxxx", "nodeName:" + nodeName);
                        if (nodeName.equals("event")) {
                            NodeList elemek2 = elemek.item(j).getChildNodes();
                            ArrayList<String> tomb4 = new ArrayList<String>();
                            for (int k = 0; k < elemek2.getLength(); k++) {
                                String nodeName2 = elemek2.item(k).getNodeName();
                                String nodeValue2 = "";
                                Log.v("xxxx", "    nodeName2:" + nodeName2);
                                if (elemek2.item(k).hasChildNodes()) {
                                    nodeValue2 = elemek2.item(k).getFirstChild().getNodeValue();
                                }
                                if (nodeName2.equals("string")) {
                                    tomb4.add(nodeValue2);
                                }
                            }
                            tomb3.add(tomb4);
                        }
                    }
                    events.add(tomb3);
                }

                // Hibás jelszó
                if (programs.get(0).get(8).equals("error")) {
                    Functions.alert("", getString(R.string.password_is_incorrect), activity);
                } else {
                    // Jó jelszó
                    // Legyen emlékezetben?
                    if (remember.isChecked()) {
                        editor.putString(menu_myevents+"_pw", password.getText().toString());
                        editor.commit();
                    } else {
                        editor.remove(menu_myevents+"_pw");
                        editor.commit();
                    }
                    // The events menu TextView is passed as sender so its text becomes the
                    // dashboard's header title.
                    next(findViewById(R.id.TextView_menu_events),R.layout.myevents_dashboard);
                }
            } else {
                // A null document is treated as having no connection.
                Functions.alert(getString(R.string.offline),getString(R.string.internet_requires),activity);
            }

        }
        if (choice.getTag().equals("myevents_description")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.myevents_description, flipper);

            TextView title = (TextView)findViewById(R.id.textView_myevent_description_title);
            TextView local = (TextView)findViewById(R.id.textView_myevent_description_location);
            TextView time = (TextView)findViewById(R.id.textView_myevent_description_time);
            ImageView image = (ImageView)findViewById(R.id.imageView_myevent_description);
            TextView detail = (TextView)findViewById(R.id.textView_myevent_description_detail);
            ImageView addcalendar = (ImageView)findViewById(R.id.imageButton_myevent_description_calendar);
            // Times come in seconds and are multiplied by 1000 for Date, e.g. 90 becomes 90000 ms;
            // with an empty start time the time line is blanked and the calendar button hidden.
            if (!programs.get(0).get(5).equals("")) {
                Date date1 = new Date(Long.parseLong(programs.get(0).get(5)) * 1000);
                Date date2 = new Date(Long.parseLong(programs.get(0).get(6)) * 1000);
                DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
                DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
                time.setText(dateFormat.format(date1) + " " + timeFormat.format(date1) + " → " + dateFormat.format(date2) + " " + timeFormat.format(date2));
            } else {
                time.setText("");
                addcalendar.setVisibility(View.INVISIBLE);
            }
            title.setText(programs.get(0).get(1));
            local.setText(programs.get(0).get(2));
            detail.setText(programs.get(0).get(4));
            // The program image is loaded from the URL at index 3 through Functions.loadImage.
            Drawable drw = Functions.loadImage(programs.get(0).get(3));
            image.setImageDrawable(drw);

            // Opens the system calendar editor pre-filled with the program's times in
            // milliseconds, its title, detail and location.
            addcalendar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra("beginTime", Long.parseLong(programs.get(0).get(5)) * 1000);
                    intent.putExtra("endTime", Long.parseLong(programs.get(0).get(6)) * 1000);
                    intent.putExtra("title", programs.get(0).get(1));
                    intent.putExtra("description", programs.get(0).get(4));
                    intent.putExtra("eventLocation", programs.get(0).get(2));
                    startActivity(intent);
                }
            });
            next(sender);
        }

        if (choice.getTag().equals("myevents_schedule")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.myevents_schedule, flipper);
            // The schedule holds a nested flipper with one page per program; the next and prev
            // labels page through it and set the header from index 0 of the program at the
            // displayed position, so programs and events must come in the same order and count.
            final ViewFlipper flipper_myevents = (ViewFlipper) findViewById(R.id.viewFlipper_myevent);
            Log.v("xxxx","events.size() : " + events.size());
            TextView next = (TextView)findViewById(R.id.textView_myevents_schedule_next);
            TextView prev = (TextView)findViewById(R.id.textView_myevents_schedule_prev);
            final TextView head = (TextView)findViewById(R.id.textView_myevents_schedule_header);
            next.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    flipper_myevents.setOutAnimation(Functions.outToLeftAnimation());
                    flipper_myevents.setInAnimation(Functions.inFromRightAnimation());
                    flipper_myevents.showNext();
                    if (programs.get(flipper_myevents.getDisplayedChild()).get(0)!=null) {
                        head.setText(programs.get(flipper_myevents.getDisplayedChild()).get(0));
                    }
                }
            });
            prev.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    flipper_myevents.setOutAnimation(Functions.outToRightAnimation());
                    flipper_myevents.setInAnimation(Functions.inFromLeftAnimation());
                    flipper_myevents.showPrevious();
                    if (programs.get(flipper_myevents.getDisplayedChild()).get(0)!=null) {
                        head.setText(programs.get(flipper_myevents.getDisplayedChild()).get(0));
                    }

                }
            });
            // The header starts with the first program's label.
            if (programs.get(0).get(0)!=null) {
                head.setText(programs.get(0).get(0));
            }
            for (int i = 0;i<=events.size()-1;i++) {
                LayoutInflater inflater_myevents = getLayoutInflater();
                inflater_myevents.inflate(R.layout.myevents_list, flipper_myevents);
                // Pages are appended in order to the nested flipper, so child i is the page just
                // inflated for program i.
                LinearLayout layout = (LinearLayout)flipper_myevents.getChildAt(i).findViewById(R.id.linearLayout_list);
                layout.removeAllViews();

                for (int j = 0;j<=events.get(i).size()-1;j++) {
                    // Each event row shows its name and description plus a time range, and tapping
                    // its box opens a detail page for that event.
                    View itemView = inflater.inflate(R.layout.myevents_schedule_item, null);
                    TextView name = (TextView)itemView.findViewById(R.id.textView_myevents_schedule_item_name);
                    LinearLayout box = (LinearLayout)itemView.findViewById(R.id.linearLayout_myevents_schedule_item_box);
                    name.setText(events.get(i).get(j).get(1));
                    // Final copies of the loop indexes let the click listener, an anonymous class,
                    // read the event it belongs to.
                    final int ii;
                    final int jj;
                    ii = i;
                    jj = j;
                    box.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            LayoutInflater inflater = activity.getLayoutInflater();
                            // The detail page is inflated into the main flipper, and next(name)
                            // flips to it using the event's name as the header title.
                            View itemView = inflater.inflate(R.layout.myevents_event, flipper);
                            ImageView addcalendar = (ImageView) itemView.findViewById(R.id.imageButton_myevent_event_calendar);
                            ImageView downloadfile = (ImageView) itemView.findViewById(R.id.imageButton_myevent_event_file);

                            TextView tv2 = (TextView) itemView.findViewById(R.id.textView_myevents_event_program);
                            tv2.setText(events.get(ii).get(jj).get(1));
                            TextView tv21 = (TextView) itemView.findViewById(R.id.textView_myevents_event_locatoin);
                            tv21.setText(events.get(ii).get(jj).get(3));

                            TextView tv22 = (TextView) itemView.findViewById(R.id.textView_myevents_event_datefrom);
                            Date date1 = new Date(Long.parseLong(events.get(ii).get(jj).get(0)) * 1000);
                            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
                            DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
                            tv22.setText(dateFormat.format(date1) + " " + timeFormat.format(date1));

                            TextView tv23 = (TextView) itemView.findViewById(R.id.textView_myevents_event_detail);
                            tv23.setText(events.get(ii).get(jj).get(5));
                            // A file URL equal to server_url + "data" is treated as no attachment,
                            // and the download icon is hidden.
                            if (events.get(ii).get(jj).get(6).equals(server_url+"data")) {
                                downloadfile.setVisibility(View.INVISIBLE);
                            }

                            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.linearLayout_myevents_event_responsible);
                            layout.removeAllViews();
                            // Responsible names arrive colon-separated, e.g. "Anna:Bence" gives
                            // two rows; a string without a colon gives one.
                            String[] responsible = events.get(ii).get(jj).get(4).split(":");
                            for (int k = 0; k <= responsible.length - 1; k++) {
                                View itemView2 = inflater.inflate(R.layout.myevents_event_responsible_item, null);
                                TextView tv = (TextView) itemView2.findViewById(R.id.textView_myevents_event_responsible_item_name);
                                tv.setText(responsible[k]);
                                layout.addView(itemView2);
                            }

                            addcalendar.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_EDIT);
                                    intent.setType("vnd.android.cursor.item/event");
                                    intent.putExtra("beginTime", Long.parseLong(events.get(ii).get(jj).get(0)) * 1000);
                                    intent.putExtra("endTime", Long.parseLong(events.get(ii).get(jj).get(7)) * 1000);
                                    intent.putExtra("title", events.get(ii).get(jj).get(1));
                                    intent.putExtra("description", events.get(ii).get(jj).get(2));
                                    intent.putExtra("eventLocation", events.get(ii).get(jj).get(3));
                                    startActivity(intent);
                                }
                            });
                            downloadfile.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Functions.DownloadAndOpen(activity,events.get(ii).get(jj).get(6));
                                }
                            });
                            next(name);
                        }
                    });

                    TextView tv = (TextView)itemView.findViewById(R.id.textView_myevents_schedule_item_time);
                    Date date1 = new Date(Long.parseLong(events.get(i).get(j).get(0)) * 1000);
                    Date date2 = new Date(Long.parseLong(events.get(i).get(j).get(7)) * 1000);
                    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
                    DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
                    // The range always starts with date and time; the end date is added only when
                    // it falls on another day, so a same-day event reads "date start → end" and a
                    // longer one "date start → date2 end".
                    String d = dateFormat.format(date1) + " " + timeFormat.format(date1) + " → ";
                    if (!dateFormat.format(date1).equals(dateFormat.format(date2))) {
                        d = d + dateFormat.format(date2) + " ";
                    }
                    d = d + timeFormat.format(date2);
                    tv.setText(d);
                    TextView tv1 = (TextView)itemView.findViewById(R.id.textView_myevents_schedule_item_detail);
                    tv1.setText(events.get(i).get(j).get(2));
                    layout.addView(itemView);
                }
            }
            next(sender);
        }

        if (choice.getTag().equals("myevents_responsible")) {
            LayoutInflater inflater = getLayoutInflater();
            View listView = inflater.inflate(R.layout.myevents_responsible, flipper);
            // The tapped TextView's text is the member name, URL-encoded and sent as members=.
            String member = ((TextView) sender).getText().toString();
            member = URLEncoder.encode(member);
            String url = server_url + "index.php?h="+hotel_id+"&uuid="+device_id+"&members=" + member + "&lng="+lng;
            ArrayList<ArrayList<String>> data = Xml2array.XMLReader(url, getApplicationContext());
            // Row 1 of the response holds the person's name, title, detail and image URL; with one
            // row or none the page stays empty.
            if (data.size() > 1) {
                TextView tv = (TextView)listView.findViewById(R.id.textView_myevent_responsible_name);
                tv.setText(data.get(1).get(0));
                TextView tv1 = (TextView)listView.findViewById(R.id.textView_myevent_responsible_title);
                tv1.setText(data.get(1).get(1));
                TextView tv3 = (TextView)listView.findViewById(R.id.textView_myevent_responsible_detail);
                tv3.setText(data.get(1).get(2));
                ImageView image = (ImageView)listView.findViewById(R.id.imageView_myevent_responsible);
                Drawable drw = Functions.loadImage(data.get(1).get(3));
                image.setImageDrawable(drw);
            }
            next(sender);
        }


        /* **** REGISTATION **** */
        boolean registration_ok = false;
        if (choice.getTag().equals("registration")) {

            EditText regName = (EditText)findViewById(R.id.editTextRegName);
            EditText regRoom = (EditText)findViewById(R.id.editTextRegRoom);
            CheckBox regEmail = (CheckBox)findViewById(R.id.checkBoxRegEmail);
            try {
                String possibleEmail = "";
                // The account email is looked up only when the guest ticked the email checkbox,
                // otherwise an empty email is sent.
                if (regEmail.isChecked()) {
                    Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
                    Account[] accounts = AccountManager.get(context).getAccounts();
                    for (Account account : accounts) {
                        if (emailPattern.matcher(account.name).matches()) {
                            possibleEmail = account.name;
                            Log.v("xxxx", "email:" + possibleEmail);
                        }
                    }
                }
                Xml2array.XMLReader(server_url + "index.php?h=" + hotel_id + "&uuid=" + device_id + "&registration&name=" + URLEncoder.encode(regName.getText().toString(), "UTF-8")
                        + "&roomnum=" + URLEncoder.encode(regRoom.getText().toString(), "UTF-8") + "&email=" +  URLEncoder.encode(possibleEmail, "UTF-8") + "&lng=" + lng, getApplicationContext());
            } catch (UnsupportedEncodingException e2) {
                Functions.alert("Registration","Unsupported Encoding...",this);
                e2.printStackTrace();
            }
            // back() removes the registration page first, so the reception branch then pushes its
            // page onto the previous one instead of on top of the form.
            back();
            registration_ok = true;
        }


        // Reloads personal info with the language. Row 0 columns used: 1 is non-empty when the
        // guest is known, 2 is the guest id, 3 is "inside" or "outside", and 5 holds the remaining
        // do-not-disturb seconds.
        if (choice.getTag().equals("menu_reception") | registration_ok) {
            ArrayList<ArrayList<String>> data = Xml2array.XMLReader(server_url + "index.php?h=" + hotel_id + "&uuid=" + device_id + "&personal_info&lng=" + lng, getApplicationContext());
            for (int i = 0; i <= data.size() - 1; i++) {
                for (int j = 0; j <= data.get(i).size() - 1; j++) {
                    Log.v("xxxx",i+" -> "+j+" : "+data.get(i).get(j));
                }
            }

            if (data.size() > 0) {
                if (data.get(0).size() > 0) {
                    if (data.get(0).get(1)!="") {
                        vendeg_id = data.get(0).get(2);
                        try {
                            // The do-not-disturb end time is now plus the remaining seconds, e.g.
                            // 600 gives now + 600000 ms; if the value cannot be parsed, dnd
                            // becomes 0 and no timer starts.
                            Donotdisturb.dnd = Integer.parseInt(data.get(0).get(5));
                            Donotdisturb.dnd_timestamp = System.currentTimeMillis();
                            Log.v("donotdisturb","most: "+new Timestamp(Donotdisturb.dnd_timestamp) + " ("+Donotdisturb.dnd_timestamp+")");
                            Donotdisturb.dnd_timestamp = Donotdisturb.dnd_timestamp + Donotdisturb.dnd*1000;
                            Log.v("donotdisturb","vege: "+new Timestamp(Donotdisturb.dnd_timestamp) + " ("+Donotdisturb.dnd_timestamp+")");
                        } catch (Exception e) {Donotdisturb.dnd=0;}
                        if (Donotdisturb.dnd>0) {
                            Donotdisturb.DndTimerStart();
                        }
                        next(sender,R.layout.menu_reception);
                    }
                    // An unregistered guest on the hotel network gets the registration form;
                    // column 1 is empty here, so vendeg_id is set to an empty string.
                    boolean bv = (data.get(0).get(1).equals(""));
                    if (data.get(0).get(3).equals("inside") & bv) {
                        vendeg_id = data.get(0).get(1);

                        next(sender,R.layout.reception_registration);

                        final EditText regName = (EditText)findViewById(R.id.editTextRegName);
                        final EditText regRoom = (EditText)findViewById(R.id.editTextRegRoom);
                        final Button registration = (Button)findViewById(R.id.buttonRegistration);
                        // The register button is enabled only while both name and room are
                        // non-empty; both fields carry the same watcher so either edit re-checks
                        // it.
                        registration.setEnabled(false);
                        regName.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                            @Override
                            public void afterTextChanged(Editable s) {
                                boolean b1 = regName.getText().length() == 0;
                                boolean b2 = regRoom.getText().length() == 0;
                                if (b1 | b2) {
                                    registration.setEnabled(false);
                                } else {
                                    registration.setEnabled(true);
                                }
                            }
                        });
                        regRoom.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                            @Override
                            public void afterTextChanged(Editable s) {
                                boolean b1 = regName.getText().length() == 0;
                                boolean b2 = regRoom.getText().length() == 0;
                                if (b1 | b2) {
                                    registration.setEnabled(false);
                                } else {
                                    registration.setEnabled(true);
                                }
                            }
                        });

                    }
                    boolean bv2 = (data.get(0).get(1).equals(""));
                    // An unregistered guest outside the hotel network is only told that
                    // registration works at the hotel.
                    if (data.get(0).get(3).equals("outside") & bv2) {
                        Functions.alert(getString(R.string.reception),getString(R.string.registation_is_on_the_hotel),activity);
                    }

                }
            }

        }

        if (choice.getTag().equals("menu_reception_tourinbudapest")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo("http://www.tours.example/opera/");
            next(sender);
        }

        if (choice.getTag().equals("menu_reception_donotdisturb")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.reception_donotdisturb, flipper);
            new Donotdisturb(this);
            next(sender);
        }

        if (choice.getTag().equals("menu_reception_clean")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.reception_cleanmyroom, flipper);
            new Cleanmyroom(this);
            next(sender);
        }


        /* **** MASSAGE **** */
        if (choice.getTag().equals("menu_reception_massage")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.reception_massage1, flipper);
            // The massage information request carries no lng parameter and targets the massage
            // page's own WebView.
            loadInfo(server_url + "index.php?information=massage"+"&h="+hotel_id,R.id.viewInformationMassage);
            next(sender);
        }
        if (choice.getTag().equals("menu_reception_massage_order")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.reception_massage2, flipper);
            new Massage(this);
            next(sender);
        }

        /* **** TABLERESERVATION **** */
        if (choice.getTag().equals("menu_reception_tablereservation")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.reception_tablereservation, flipper);
            // The table reservation page is inflated here and Tablereservation.start() is called
            // before flipping to it.
            Tablereservation.start();
            next(sender);
        }
        if (choice.getTag().equals("menu_reception_tablereservation_next")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.reception_tablereservation2, flipper);
            new Tablereservation2(this);
            next(sender);
        }

        /* **** FLOWER **** */
        if (choice.getTag().equals("menu_reception_flower")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.reception_flower, flipper);
            new Flower(this);
            next(sender);
        }
        if (choice.getTag().equals("menu_reception_flower_next")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.reception_flower2, flipper);
            Flower2.start();
            next(sender);
        }
        if (choice.getTag().equals("menu_reception_flower_basket")) {
            LayoutInflater inflater = getLayoutInflater();
            View listView = inflater.inflate(R.layout.list, flipper);
            final LinearLayout layout = (LinearLayout)listView.findViewById(R.id.linearLayout_list);
            layout.removeAllViews();
            // The basket list is filled by Flower2.flower_basket_refresh into the emptied list
            // layout.
            Flower2.flower_basket_refresh(inflater,layout);
            next(sender);
        }


        /* **** FOOD (ROOMSERVICE) **** */
        if (choice.getTag().equals("menu_reception_food")) {
            // Unlike most branches, nothing is inflated here before next(sender) is called.
            Food1.start();
            next(sender);
        }
        if (choice.getTag().equals("menu_reception_food_next")) {
            Food1.start();
            next(sender);
        }
        if (choice.getTag().equals("menu_reception_food_next2")) {
            // When a TextView was tapped, its text is passed to Food2.start as the selection;
            // other senders use the no-argument variant.
            if (sender instanceof TextView) {
                TextView aa = (TextView) sender;
                Log.v("aaaa", "selected: " + aa.getText());
                Food2.start(aa.getText().toString());
            } else {
                Food2.start();
            }
            next(sender);
        }
        if (choice.getTag().equals("menu_reception_food_basket")) {
            final LayoutInflater inflater = getLayoutInflater();
            View listView = inflater.inflate(R.layout.basket_list, flipper);
            final LinearLayout layout = (LinearLayout)listView.findViewById(R.id.linearLayout_list);
            layout.removeAllViews();
            Food2.food_basket_refresh(inflater,layout);
            Button sendbutton2 = (Button) findViewById(R.id.button_basket_send);
            // Sending asks for confirmation with the basket total in Ft; on yes the order is sent
            // and both helpers refresh the same list layout.
            sendbutton2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new AlertDialog.Builder(activity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(getResources().getString(R.string.your_order_total_amount) + " " + food_basket.totalPrice()+" Ft")

                            .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Food1.SendOrder();
                                    Food1.food_basket_refresh(inflater,layout);
                                    Food2.food_basket_refresh(inflater,layout);
                                }})
                            .setNegativeButton(R.string.no, null).show();
                }
            });
            next(sender);
        }


        /* **** CHAT **** */
        if (choice.getTag().equals("menu_reception_chat")) {
            unread_message = 0;
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.chat, flipper);
            // next() is called before receive() so the chat page is already the flipper's current
            // view, which is how receive decides to fill the list.
            next(sender);

            final ImageView newmsg = (ImageView)findViewById(R.id.imageView_newmsg);
            final TextView msgbadge = (TextView) activity.findViewById(R.id.textView_message_badge);
            newmsg.setVisibility(View.INVISIBLE);

            // Opening chat clears the unread badge and new-message icon.
            msgbadge.setText("0");
            msgbadge.setVisibility(View.INVISIBLE);
            Button chat_send = (Button) findViewById(R.id.button_chat_send);
            chat_send.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                EditText chat_sendtext = (EditText) findViewById(R.id.editText_chat_sendtext);
                // The text is sent through the static send and the field is cleared right away;
                // the toast only says that sending has started.
                send(chat_sendtext.getText().toString());
                chat_sendtext.setText("");
                Toast.makeText(getApplication(), activity.getResources().getString(R.string.sending),    Toast.LENGTH_SHORT).show();
                }
            });
            // Resetting to "0" makes receive fetch the whole history into the freshly inflated
            // chat page.
            chatLastTime = "0";
            receive();
        }


        /* **** TAXI **** */
        if (choice.getTag().equals("menu_reception_taxi")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.reception_taxi, flipper);
            new Taxi(this);
            next(sender);
        }

        /* **** ROOMSERVICE **** */
        if (choice.getTag().equals("menu_reception_roomservice")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.reception_roomservice, flipper);
            next(sender);
        }

        if (choice.getTag().equals("menu_reception_roomservice_finish")) {
            new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(getResources().getString(R.string.dialog_roomservice_finish))

                    .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The finish request goes out as a chat message of type "r" after the
                            // guest confirms.
                            send(getResources().getString(R.string.message_roomservice_finish),"r");
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sending),    Toast.LENGTH_SHORT).show();
                        }})
                    .setNegativeButton(R.string.no, null).show();
        }

        if (choice.getTag().equals("menu_reception_minibar")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo("http://www.partner-site.example/optimalized/minibar.php?"+lng+"&android");
            next(sender);
        }

        /* **** SETTINGS **** */
        if (choice.getTag().equals("settings")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.settings, flipper);
            // back() from this page calls saveSettings, which is where the chosen values are
            // stored.
            new Settings2(this);
            next(sender);
        }

        /* **** FITNESS ROOM **** */
        if (choice.getTag().equals("menu_info_services_fitnessroom")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?information=fitness_room&h="+hotel_id+"&lng="+lng);
            next(sender);
        }

        if (choice.getTag().equals("menu_info_services_massage")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?information=massage_feature&h="+hotel_id+"&lng="+lng);
            next(sender);
        }

        if (choice.getTag().equals("menu_info_services_lobbybar")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?information=lobby_feature&h="+hotel_id+"&lng="+lng);
            next(sender);
        }

        if (choice.getTag().equals("menu_info_services_playground")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?information=playground&h="+hotel_id+"&lng="+lng);
            next(sender);
        }

        if (choice.getTag().equals("menu_reception_camera")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.reception_camera, flipper);
            loadInfo(server_url + "index.php?information=photo&h="+hotel_id+"&lng="+lng,R.id.webView_camera);
            next(sender);
        }

        if (choice.getTag().equals("menu_camera")) {
            // Camera2 is constructed directly without a page; the photo result comes back in
            // onActivityResult with request code 1.
            new Camera2(this);
        }

        if (choice.getTag().equals("menu_reception_facebook")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.reception_facebook, flipper);
            next(sender);

            // Sharing posts the typed message through publishStory.
            Button share_button = (Button) findViewById(R.id.button_facebook_share);
            share_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    EditText m = (EditText) findViewById(R.id.editText_facebook_message);
                    publishStory(m.getText().toString());
                }
            });

            LoginButton fb_loginButton = (LoginButton) findViewById(R.id.loginButton1);
            // The callback fills name and picture and enables sharing when a user is logged in, or
            // clears them and disables sharing on logout; a session missing publish_actions
            // triggers a permission request at once.
            fb_loginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
                @Override
                public void onUserInfoFetched(GraphUser user) {
                    TextView welcome = (TextView) findViewById(R.id.textView_facebook_welcome);
                    ProfilePictureView facebookpic = (ProfilePictureView) findViewById(R.id.profilePictureView1);
                    Button share_button = (Button) findViewById(R.id.button_facebook_share);
                    if (user != null) {
                        welcome.setText(user.getName());
                        facebookpic.setProfileId(user.getId());
                        share_button.setEnabled(true);
                        share_button.setBackgroundDrawable( getResources().getDrawable(R.drawable.button_order));
                        Session session = Session.getActiveSession();
                        List<String> permissions = session.getPermissions();
                        if (!isSubsetOf(PERMISSIONS, permissions)) {
                            pendingPublishReauthorization = true;
                            Session.NewPermissionsRequest newPermissionsRequest = new Session
                                    .NewPermissionsRequest(activity, PERMISSIONS);
                            session.requestNewPublishPermissions(newPermissionsRequest);
                        }
                    } else {
                        welcome.setText("");
                        facebookpic.setProfileId(null);
                        share_button.setEnabled(false);
                        share_button.setBackgroundDrawable( getResources().getDrawable(R.drawable.button_order_disabled));
                    }
                }
            });
        }

        if (choice.getTag().equals("menu_info_terms")) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.information, flipper);
            loadInfo(server_url + "index.php?information=term&h="+hotel_id+"&lng="+lng);
            next(sender);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Facebook's authorize result is passed to both the base class and the active session so
        // login and permission requests can finish; code 1 is the camera request.
        switch (requestCode) {
            case Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE:
                super.onActivityResult(requestCode, resultCode, intent);
                Session session = Session.getActiveSession();
                session.onActivityResult(this, requestCode, resultCode, intent);
                break;
            case 1: //kamera
                if(resultCode == Activity.RESULT_OK) {
                    Camera2.handleBigCameraPhoto();
                }

        }
    }

    /**
     * Returns true when every element of subset is in superset, so an empty subset always yields
     * true.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    private void publishStory(String message) {
        Session session = Session.getActiveSession();
        // Nothing happens unless the session is open; with the permission missing it only asks for
        // it, so the user has to tap share again once it is granted.
        if (session.isOpened()) {
            List<String> permissions = session.getPermissions();
            if (!isSubsetOf(PERMISSIONS, permissions)) {
                pendingPublishReauthorization = true;
                Session.NewPermissionsRequest newPermissionsRequest = new Session
                        .NewPermissionsRequest(activity, PERMISSIONS);
                session.requestNewPublishPermissions(newPermissionsRequest);
            } else {
                Bundle postParams = new Bundle();
                postParams.putString("name", activity.getResources().getString(R.string.facebook_name));
                postParams.putString("caption", activity.getResources().getString(R.string.facebook_caption));
                postParams.putString("description", activity.getResources().getString(R.string.facebook_description));
                postParams.putString("link", activity.getResources().getString(R.string.facebook_link));
                postParams.putString("picture", activity.getResources().getString(R.string.facebook_picture));
                // The message field is omitted for an empty message, so the post then carries only
                // the fixed name, caption, description, link and picture.
                if (!message.equals("")) {
                    postParams.putString("message", message);
                }
                Request.Callback callback = new Request.Callback() {
                    public void onCompleted(Response response) {
                        if (response.getError() == null) {
                            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.facebook_posted), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity.getApplicationContext(), response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                // The post goes to "me/feed" with POST on a RequestAsyncTask, and the callback
                // reports success or the error text as a toast.
                Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);

                RequestAsyncTask task = new RequestAsyncTask(request);
                task.execute();
            }
        }
    }


    public void openMap(View sender,Double d1, Double d2){
        // Builds a "geo:lat,lng" URI from the two values and lets the system open it.
        String url = "geo:"+d1.toString()+","+d2.toString();
        Intent intent = new Intent (Intent.ACTION_VIEW ,  Uri.parse(url));
        startActivity(intent);
    }

    public void openMap(View sender){
        // Opens the map at fixed coordinates.
        openMap(sender, 47.5409, 18.8331194);
    }

    public void showinfo(View sender) {
        // The current page is the last entry of titles; if that title is in infotext, the matching
        // infolabel key picks the help page, e.g. the chat title loads
        // information=chat_information.
        String choice = titles.get(titles.size()-1);
        Log.v("xxxx",choice);
        LinearLayout box = (LinearLayout) findViewById(R.id.linearLayout_webview2);
        // Tapping toggles the overlay; it loads the help page only when the overlay becomes
        // visible.
        if (box.getVisibility()==View.INVISIBLE) {
            box.setVisibility(View.VISIBLE);
            if (infotext.indexOf(titles.get(titles.size()-1)) > -1) {
                loadInfo(server_url + "index.php?information=" + infolabel.get(infotext.indexOf(titles.get(titles.size()-1))) + "&h=" + hotel_id+"&lng="+lng, R.id.webview2);
            }
        } else {
            box.setVisibility(View.INVISIBLE);
        }

    }

    public void showbuttonheader(View sender) {
        Button button = (Button) findViewById(R.id.button_header);
        // Toggles the same help overlay as showinfo, using the current title to choose the page.
        String choice = titles.get(titles.size()-1);
        Log.v("xxxx",choice);
        LinearLayout box = (LinearLayout) findViewById(R.id.linearLayout_webview2);
        if (box.getVisibility()==View.INVISIBLE) {
            box.setVisibility(View.VISIBLE);
            if (infotext.indexOf(titles.get(titles.size()-1)) > -1) {
                loadInfo(server_url + "index.php?information=" + infolabel.get(infotext.indexOf(titles.get(titles.size()-1))) + "&h=" + hotel_id+"&lng="+lng, R.id.webview2);
            }
        } else {
            box.setVisibility(View.INVISIBLE);
        }
    }

    public void loadInfo(String url) {
        // Targets the default information WebView that most menu pages use.
        loadInfo(url, R.id.viewInformation);
        Log.v("xxxx", "URL:" + url);
    }
    @SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
    public void loadInfo(final String url, final int viewId) {
        // The handler is created on the calling UI thread, so the posted runnable runs on it after
        // menuClick returns, when the inflated page and its WebView are in the hierarchy.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
            }
        };

        // Asynchron, on the UI thread (WebView)
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                // JavaScript is enabled and MyWebViewClient is set before the load, so links
                // followed in the page stay in this WebView.
                WebView webview = (WebView) findViewById(viewId);
                webview.getSettings().setJavaScriptEnabled(true);
                webview.setWebViewClient(new MyWebViewClient());
                webview.loadUrl(url);
                Message msg = handler.obtainMessage();
                handler.sendMessage(msg);
            }
        };

        handler.post(thread);

    }

    public void play_video(View sender) {
        Intent intent = new Intent (Intent.ACTION_VIEW ,  Uri.parse("vnd.youtube://5N0cfGzNew8"));
        startActivity(intent);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL itself and returning true keeps every followed link inside the app's
            // WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
            // Any page load error is shown as a short toast with the WebView's description.
            Toast.makeText(getApplication(), description, Toast.LENGTH_SHORT).show();
        }

    }


    public static void send(String msg) {
        // Sends a plain chat message, with no type and no extra parameters.
        send(msg, "", "");
    }

    public static void send(String msg, String type) {
        send(msg,type,"");
    }

    /**
     * Sends through chat2.xml.php with h, gid and uuid; a non-empty type adds "&t=type", extra is
     * appended raw after "&", so it must already be an encoded key=value pair, and the XORed,
     * Base64- and URL-encoded text goes in s=.
     */
    public static void send(String msg, String type, String extra) {
        String url = server_url + "chat2.xml.php?h="+hotel_id+"&gid=" + vendeg_id + "&uuid=" + device_id;
        String encryptkey = "CHAT_KEY_PLACEHOLDER";
          try {
              msg = URLEncoder.encode(msg, "UTF-8");
          } catch (UnsupportedEncodingException e1) {
              e1.printStackTrace();
          }
          if (!type.equals("")) url = url + "&t=" + type;
          if (!extra.equals("")) url = url + "&" + extra;
          String encryptkey_temp = "";
          // Same key stretch as the notification path: length/keyLength + 1 copies, e.g. a
          // 45-character message and a 20-character key give 3 copies, 60 characters.
          int l = msg.length() / encryptkey.length() + 1;
          for (int i = 1; i <= l; i++) {
              encryptkey_temp = encryptkey_temp + encryptkey;
          }
          encryptkey = encryptkey_temp;
          StringBuilder sb = new StringBuilder();
          for( int i = 0; i < msg.length() && i < encryptkey.length(); i++) {
              sb.append( (char)(msg.charAt(i) ^ encryptkey.charAt(i)) );
          }
          try {
              byte[] data = sb.toString().getBytes("UTF-8");
              String base64 = Base64.encodeToString(data, Base64.DEFAULT);
              base64 = URLEncoder.encode(base64, "UTF-8");
              url = url + "&s=" + base64;
              // The response is ignored; receive() brings the message back on a later poll.
              Xml2array.XMLReader(url,getAppContext());
          } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
          }
    }

    /**
     * Fetches messages newer than chatLastTime. If the current flipper page holds the chat list,
     * rows are appended and chatLastTime advances; otherwise only the unread count and alerts
     * change, and chatLastTime stays as it was.
     */
    public static void receive() {
        String url = server_url + "chat2.xml.php?h="+hotel_id+"&gid=" + vendeg_id + "&lt=" + chatLastTime;
        Log.v("xxxx",url);
        LayoutInflater inflater = activity.getLayoutInflater();
        View listView = flipper.getCurrentView();
        LinearLayout layout = (LinearLayout)listView.findViewById(R.id.linearLayout_chat_list);
        Log.v("aaaa","layout: "+layout);
        ArrayList<ArrayList<String>> data = Xml2array.XMLReader(url, activity.getApplicationContext());
        if (layout!=null) {
            TextView tv1,tv2;
            // Row 0 is skipped. Each row gives text in column 0, sender in column 1 ("b" uses the
            // chat_item_a layout, anything else chat_item_b), server time in column 2 and display
            // date in column 3; chatLastTime ends at the last row's time.
            for (int i = 1;i<data.size();i++) {
                View itemView;
                if (data.get(i).get(1).equals("b")) {
                    itemView = inflater.inflate(R.layout.chat_item_a, null);
                    tv1 = (TextView)itemView.findViewById(R.id.textView_chat_msg_a);
                    tv2 = (TextView)itemView.findViewById(R.id.textView_chat_date_a);
                } else {
                    itemView = inflater.inflate(R.layout.chat_item_b, null);
                    tv1 = (TextView)itemView.findViewById(R.id.textView_chat_msg_b);
                    tv2 = (TextView)itemView.findViewById(R.id.textView_chat_date_b);
                }
                tv1.setText(data.get(i).get(0));
                tv2.setText(data.get(i).get(3));
                layout.addView(itemView);
                chatLastTime = data.get(i).get(2);
            }
            if (data.size()>1) {
                final ScrollView sv = (ScrollView)activity.findViewById(R.id.scrollView_list2);
                // Scrolling is posted so it runs after the new rows are laid out, keeping the
                // newest message in view.
                sv.post(new Runnable() {
                    public void run() {
                        sv.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        } else {
            // Because chatLastTime does not move while chat is hidden, each poll returns all
            // unread messages again; alerts fire only when that count grows, e.g. from 2 to 3
            // unread rows, not when it stays at 2.
            if (data.size()-1>unread_message) {
                unread_message = data.size()-1;
                ImageView newmsg = (ImageView)activity.findViewById(R.id.imageView_newmsg);
                TextView msgbadge = (TextView) activity.findViewById(R.id.textView_message_badge);
                newmsg.setVisibility(View.VISIBLE);

                msgbadge.setText(unread_message.toString());
                msgbadge.setVisibility(View.VISIBLE);

                AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                boolean vibrate =  am.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER);
                // Silent mode gives no alert; vibrate mode vibrates 300 ms when shouldVibrate
                // allows; normal mode may vibrate the same way and also plays the default
                // notification sound.
                switch (am.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        Log.i("aaaa","Silent mode");
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        Log.i("aaaa","Vibrate mode");
                        if (vibrate) {
                            Vibrator v3 = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                            v3.vibrate(300);
                        }
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        Log.i("aaaa","Normal mode");
                        if (vibrate) {
                            Vibrator v3 = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                            v3.vibrate(300);
                        }
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                        r.play();
                        break;
                }
            }
        }
    }

    /**
     * Inflates the layout as the flipper's new last page, then flips to it.
     */
    public void next(View sender,int layout) {
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(layout, flipper);
        next(sender);
    }


    // ---Következő oldal---
    public void next(View sender) {
        Animation animationFlipIn = AnimationUtils.loadAnimation(this, R.anim.flipin);
        Animation animationFlipOut = AnimationUtils.loadAnimation(this, R.anim.flipout);
        flipper.setInAnimation(animationFlipIn);
        flipper.setOutAnimation(animationFlipOut);
        // showNext moves to the page just appended, because every caller appends before calling
        // next().
        flipper.showNext();

        // A TextView sender supplies the new title from its text and an ImageView from its content
        // description; callers pass one of these so that titles keeps one entry per page.
        if (sender instanceof TextView) {
            final TextView choice = (TextView) sender;
            linearLayout1.setAnimation(animationFlipOut);
            offline.setAnimation(animationFlipOut);
            // The header update waits 100 ms so the fade-out animation runs before the new title
            // appears.
            linearLayout1.postDelayed(new Runnable() {
                public void run() {
                    textTitle.setText(choice.getText().toString());
                    titles.add(choice.getText().toString());
                    linearLayout1.setAnimation(animationFlipIn);
                    offline.setAnimation(animationFlipIn);
                    if (infotext.indexOf(choice.getText().toString()) > -1) {
                        ImageView infobutton = (ImageView) findViewById(R.id.imageView_info);
                        infobutton.setVisibility(View.VISIBLE);
                    } else {
                        ImageView infobutton = (ImageView) findViewById(R.id.imageView_info);
                        infobutton.setVisibility(View.INVISIBLE);
                    }

                    // The header button shows when the new title is in buttonheadertext, taking
                    // its caption from buttonheadertitle and its tag from buttonheaderlabel;
                    // otherwise it is cleared and GONE so it takes no space.
                    final int index = buttonheadertext.indexOf(choice.getText().toString());
                    if (index>-1) {
                        final Button button = (Button) findViewById(R.id.button_header);
                        button.setText(buttonheadertitle.get(index));
                        button.setTag(buttonheaderlabel.get(index));
                        button.setVisibility(View.VISIBLE);
                    } else {
                        final Button button = (Button) findViewById(R.id.button_header);
                        button.setText("");
                        button.setTag("");
                        button.setVisibility(View.GONE);
                    }

                }
            }, 100);
        } else if (sender instanceof ImageView) {
            final ImageView choice = (ImageView) sender;
            linearLayout1.setAnimation(animationFlipOut);
            linearLayout1.postDelayed(new Runnable() {
                public void run() {
                    textTitle.setText(choice.getContentDescription().toString());
                    titles.add(choice.getContentDescription().toString());
                    linearLayout1.setAnimation(animationFlipIn);
                    if (infotext.indexOf(choice.getContentDescription().toString()) > -1) {
                        ImageView infobutton = (ImageView) findViewById(R.id.imageView_info);
                        infobutton.setVisibility(View.VISIBLE);
                    } else {
                        ImageView infobutton = (ImageView) findViewById(R.id.imageView_info);
                        infobutton.setVisibility(View.INVISIBLE);
                    }
                    // ImageView senders are matched by tag in buttonheaderlabel; the button then
                    // gets the matching buttonheadertext caption and the sender's tag plus
                    // "_buttonheader".
                    if (buttonheaderlabel.indexOf(choice.getTag().toString()) > -1) {
                        final Button button = (Button) findViewById(R.id.button_header);
                        button.setText(buttonheadertext.get(buttonheaderlabel.indexOf(choice.getTag().toString())));
                        button.setTag(choice.getTag() + "_buttonheader");
                        button.setVisibility(View.VISIBLE);
                    } else {
                        final Button button = (Button) findViewById(R.id.button_header);
                        button.setText("");
                        button.setTag("");
                        button.setVisibility(View.GONE);
                    }
                }
            }, 100);
        }


    }


    /**
     * Used by saveSettings for both notification endpoints; unlike the dialog path in onCreate,
     * msg is XORed here without being URL-encoded first.
     */
    void sendNotificationSettings(String url, String msg) {
        // XOR the message with the repeated key, then Base64 and URL encode it
        String encryptkey = "NOTIFICATION_KEY_PLACEHOLDER";
        String encryptkey_temp = "";
        // The key is repeated until it covers the message, e.g. 30 characters of message and a
        // 20-character key give 2 copies, 40 characters.
        int l = msg.length()/encryptkey.length()+1;
        for (int i=1;i<=l;i++) {
            encryptkey_temp = encryptkey_temp + encryptkey;
        }
        encryptkey = encryptkey_temp;
        StringBuilder sb = new StringBuilder();
        for(int i=0; i < msg.length() && i < encryptkey.length(); i++)
        {
            sb.append((char)(msg.charAt(i) ^ encryptkey.charAt(i)));
        }
        try {
            byte[] data = sb.toString().getBytes("UTF-8");
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            base64 = URLEncoder.encode(base64, "UTF-8");
            url = url + base64;
            Xml2array.XMLReader(url, getAppContext());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    void saveSettings() {
        final Spinner spinner = (Spinner)findViewById(R.id.spinner_settings_language);
        final CheckBox emailnoti1 = (CheckBox) findViewById(R.id.CheckBox_settings_email1);
        final CheckBox emailnoti2 = (CheckBox) findViewById(R.id.CheckBox_settings_email2);
        Log.v("aaaa","SAVE SETTINGS " + spinner.getSelectedItemPosition() + " | " + emailnoti1.isChecked() + " | " + emailnoti2.isChecked());

        // Spinner position 0 means "follow the device", 1 English and 2 Hungarian; any other
        // position keeps the current language.
        if (spinner.getSelectedItemPosition() ==0) {
            language = "";
        } else if (spinner.getSelectedItemPosition() ==1) {
            language = "en";
        } else if (spinner.getSelectedItemPosition() ==2) {
            language = "hu";
        }

        final SharedPreferences settings = getSharedPreferences(PREFSFILE, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The raw choice is stored before an empty value is replaced by the device language below,
        // so "follow the device" is kept as "".
        editor.putString("language", language);
        editor.commit();

        if (language.equals("")) {
            language = Locale.getDefault().getLanguage();
        }
        Functions.SetLocal(language,getApplicationContext());
        if (language.equals("hu")) lng = "hun"; else lng = "eng";
        LoadInfoButtons();
        // The stack is rebuilt as home plus settings with two titles because this runs from
        // back(): back then shows home, removes the last child (the rebuilt settings page) and
        // pops the settings title, leaving a consistent single-page stack.
        flipper.removeAllViews();
        titles.clear();
        LayoutInflater inflater = activity.getLayoutInflater();
        inflater.inflate(R.layout.menu_home, flipper);
        inflater.inflate(R.layout.settings, flipper);
        titles.add(getString(R.string.app_name));
        titles.add(getString(R.string.settings));

        String possibleEmail = "";
        Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                possibleEmail = account.name;
            }
        }

        // Notification choices are sent only when both checkboxes are enabled; each checkbox goes
        // to its own endpoint, and an unchecked box sends an empty email with flag 0.
        if (emailnoti1.isEnabled() & emailnoti2.isEnabled()) {
            String url = server_url + "index.php?emailnotification=";
            String msg;
            if (emailnoti1.isChecked()) {
                msg = device_id + "|||" + possibleEmail + "|||" + "1" + "|||" + hotel_id;
            } else {
                msg = device_id + "|||" + "|||" + "0" + "|||" + hotel_id;
            }
            sendNotificationSettings(url,msg);


            url = server_url + "index.php?emailnotification2=";
            if (emailnoti2.isChecked()) {
                msg = device_id + "|||" + possibleEmail + "|||" + "1" + "|||" + hotel_id;
            } else {
                msg = device_id + "|||" + "|||" + "0" + "|||" + hotel_id;
            }
            sendNotificationSettings(url,msg);
        }
    }

    /**
     * Computes a SHA digest of each package signature, Base64-encodes and logs it, and returns the
     * last one; a missing package or algorithm leaves the result as "".
     */
    public static String getRealHashForFacebook(Context cntxtThis) {
        String back="";
        try {

            PackageInfo info = cntxtThis.getPackageManager().getPackageInfo(

                    cntxtThis.getPackageName(),

                    PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {

                MessageDigest md = MessageDigest.getInstance("SHA");

                md.update(signature.toByteArray());
                back = Base64.encodeToString(md.digest(), Base64.DEFAULT );
                Log.d("Facebook KeyHash:", back);

            }

        } catch (PackageManager.NameNotFoundException e) {}
        catch (NoSuchAlgorithmException e){}

        return back;

    }

    // Vissza gomb
    public void back() {

        // Leaving the settings page saves it; the title is compared with the localized settings
        // string and with "Settings".
        if (textTitle.getText().equals(activity.getString(R.string.settings)) | textTitle.getText().equals("Settings")) {
            saveSettings();
        }


        Animation animationFlipIn = AnimationUtils.loadAnimation(this, R.anim.flipin);
        Animation animationFlipOut = AnimationUtils.loadAnimation(this, R.anim.flipout);
        flipper.setInAnimation(animationFlipIn);
        flipper.setOutAnimation(animationFlipOut);
        // The flipper shows the previous page, then removes its last child, which is the page
        // being left, because next() always appends and shows the newest page last.
        flipper.showPrevious();
        flipper.removeView(flipper.getChildAt(flipper.getChildCount()-1));
        linearLayout1.setAnimation(animationFlipOut);
        offline.setAnimation(animationFlipOut);
        linearLayout1.postDelayed(new Runnable() {
            public void run() {
                // After the 100 ms fade the top title is popped and the previous one restored,
                // together with the info icon and header button that belong to it.
                titles.remove(titles.size()-1);
                textTitle.setText(titles.get(titles.size()-1));
                linearLayout1.setAnimation(animationFlipIn);
                offline.setAnimation(animationFlipIn);
                if (infotext.indexOf(titles.get(titles.size()-1))>-1) {
                    ImageView infobutton = (ImageView)findViewById(R.id.imageView_info);
                    infobutton.setVisibility(View.VISIBLE);
                } else {
                    ImageView infobutton = (ImageView)findViewById(R.id.imageView_info);
                    infobutton.setVisibility(View.INVISIBLE);
                }
                if (buttonheadertext.indexOf(titles.get(titles.size()-1))>-1) {
                    final Button button = (Button) findViewById(R.id.button_header);
                    button.setVisibility(View.VISIBLE);
                    button.setText(buttonheadertitle.get(buttonheadertext.indexOf(titles.get(titles.size() - 1))));
                    button.setTag(buttonheaderlabel.get(buttonheadertext.indexOf(titles.get(titles.size() - 1))));
                } else {
                    final Button button = (Button) findViewById(R.id.button_header);
                    button.setText("");
                    button.setTag("");
                    button.setVisibility(View.GONE);
                }

            }
        }, 100);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back first closes an open help overlay, then pops one page; on the home page it stops
        // the do-not-disturb timer, saves chatLastTime and ends the process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LinearLayout box = (LinearLayout) findViewById(R.id.linearLayout_webview2);
            if (box.getVisibility()==View.VISIBLE) {
                box.setVisibility(View.INVISIBLE);
            } else {
                if (flipper.getChildCount()>1) {
                    back();
                } else {
                    Donotdisturb.DndTimerStop();
                    SharedPreferences settings = getSharedPreferences(PREFSFILE, MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("chatLastTime", chatLastTime);
                    editor.commit();

                    finish();
                    System.exit(0);
                }
            }

        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix in the static fields and as a "lat,lng" string for other code to read.
        location_lat = location.getLatitude();
        location_lng = location.getLongitude();
        Log.v("xxxx","lat : " + location_lat + " | lng: " + location_lng);
        latlng = location.getLatitude() + "," + location.getLongitude();

    }
    @Override
    public void onProviderDisabled(String provider) {
    }
    @Override
    public void onProviderEnabled(String provider) {
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

}
