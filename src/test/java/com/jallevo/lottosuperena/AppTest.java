/*
 * Robolectric tests that drive MainActivityFragment through its menus, buttons and dialogs against
 * a LottoServer on the loopback address. They check the draw list, dialog texts, exported files,
 * notifications and the tokens the server records. Before each test, the server URL is written to
 * the preferences and the activity is launched. Every action then calls settle, which runs both
 * the main looper and the paused background executor until no work is left. The push tests call a
 * messaging service built for each test instance.
 */
package com.jallevo.lottosuperena;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.google.firebase.messaging.RemoteMessage;
import com.jallevo.educatednumbers.*;
import com.jallevo.server.LottoServer;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static LottoServer server;
    /**
     * Holds AsyncTask work until settle runs it, so a test controls when background loads finish.
     */
    PausedExecutorService background=new PausedExecutorService();
    SharedPreferences preferences;
    MainActivityFragment activity;
    /**
     * The five draw IDs listed at launch, newest first, before any draw is added or downloaded.
     */
    List<String> base=List.of("2659","2658","2657","2656","2655");

    @Before
    public void pointAtTheServer() throws Exception {
        // Must come before launch so the tasks the activity starts go to the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        if (server==null) server=new LottoServer();
        preferences=CommonUtils.getPreferences(RuntimeEnvironment.getApplication());
        // commit writes at once, so the activity launched next already reads the loopback URL.
        preferences.edit().putString("serverURL",server.url).commit();
        launch();
    }

    void launch() {
        activity=Robolectric.setupActivity(MainActivityFragment.class);
        settle();
    }

    void settle() {
        // runAll returns how many tasks it ran. A finished task can post to the main looper, which
        // may start new tasks, so the loop repeats until a pass runs none.
        do shadowOf(Looper.getMainLooper()).idle(); while (background.runAll()>0);
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        settle();
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView)view(id)).getText().toString();
    }

    void click(int id) {
        view(id).performClick();
        settle();
    }

    AlertDialog dialog() {
        return (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
    }

    String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    List<String> listed() {
        List<String> ids=new ArrayList<>();
        ViewGroup table=(ViewGroup)view(R.id.drawsTable);
        // The draw ID is the first space-separated word of each row, for example "2659" from "2659
        // 11/01/2025 ...".
        for (int i=0;i<table.getChildCount();i++) ids.add(((TextView)table.getChildAt(i)).getText().toString().split(" ")[0]);
        return ids;
    }

    void addDraw(boolean overwrite, String draw) {
        menu(R.id.actionBar_addNewDraw);
        // The form's first child is the draw text and its second is the overwrite box.
        ViewGroup form=(ViewGroup)shadowOf(dialog()).getView();
        ((EditText)form.getChildAt(0)).setText(draw);
        ((CheckBox)form.getChildAt(1)).setChecked(overwrite);
        ok();
    }

    StatsEngine stats() {
        return (StatsEngine)((ListView)view(R.id.statsList)).getAdapter();
    }

    @Test
    public void opensOnTheNewestDrawsAndMovesToEachScreen() {
        assertEquals(base,listed());
        assertEquals(activity.getColor(R.color.red),((TextView)((ViewGroup)view(R.id.titles)).getChildAt(0)).getCurrentTextColor());
        // Numeric menu IDs, matched by position to the titles below.
        int[] screens={ 5, 9, 16, 3 };
        String[] titles={ "Combinations", "Data", "Affiliates", "Draws" };
        for (int i=0;i<4;i++) {
            menu(screens[i]);
            assertEquals(titles[i],activity.getTitle());
        }
    }

    @Test
    public void onlyAPaidUpgradeUnlocksAndDropsTheExtrasOfFreeScreens() {
        menu(5);
        assertEquals("Upgrade to level 4 for triples",text(R.id.popupWindowTvUpgrade));
        click(R.id.popupWindowBtnUpgrade);
        ok();
        // The billing stub reports every purchase as unpaid unless setPaid(true) was called.
        assertEquals("The purchase was not paid",message());
        assertEquals(View.GONE,view(R.id.groupTriples).getVisibility());
        BillingHelper.setPaid(true);
        // paid is a static field, so finally resets it and later tests see unpaid purchases again.
        try {
            click(R.id.popupWindowBtnUpgrade);
            ok();
        } finally {
            BillingHelper.setPaid(false);
        }
        assertEquals(View.VISIBLE,view(R.id.groupTriples).getVisibility());
        assertNotNull(MainActivityFragment.numbersScreen.extras);
        menu(3);
        // Leaving for the Draws screen must clear the extras a paid upgrade set.
        assertNull(MainActivityFragment.numbersScreen.extras);
    }

    @Test
    public void withoutDrawDataTheListOnlyTellsTheUser() {
        preferences.edit().putBoolean("usrChooseStats",false).commit();
        launch();
        assertEquals("You chose not to keep draw data",message());
        assertEquals(List.of(),listed());
    }

    @Test
    public void addsATypedDrawAndRefusesWrongOrExistingOnes() {
        String draw="2700,2025-02-01,1,2,3,4,5";
        // Each wrong row gets ",7,8" added: an empty ID, 91 over the limit, a repeated 7, an empty
        // field, and too few numbers. All five must give the same message.
        for (String wrong : new String[] { ",2025-02-01,1,2,3,4,5,6", draw+",91", draw+",7", draw+",", draw }) {
            addDraw(false,wrong+",7,8");
            assertEquals("Fill each field: different numbers, 1 to 90",message());
        }
        addDraw(false,"2659,2025-01-11,1,2,3,4,5,6,7,8");
        assertEquals("This draw exists already",message());
        // The space before 2 is accepted because the fields are trimmed before they are checked.
        addDraw(false,"2700,2025-02-01,1, 2,3,4,5,6,7,8");
        assertEquals(List.of("2700","2659"),listed().subList(0,2));
        // With overwrite set, the existing draw 2659 is replaced and stays second, after 2700.
        addDraw(true,"2659,2025-01-11,1,2,3,4,5,6,7,8");
        assertEquals("2659  11/01/2025   1 2 3 4 5 6   7   8",((TextView)((ViewGroup)view(R.id.drawsTable)).getChildAt(1)).getText());
    }

    @Test
    public void searchListsTheDrawsHoldingTheNumbers() {
        menu(R.id.actionBar_search);
        ((EditText)shadowOf(dialog()).getView()).setText("17 45");
        ok();
        assertEquals(List.of("2657","2656","2655"),listed());
    }

    @Test
    public void exportsTheDraws() throws Exception {
        menu(R.id.actionBar_exportData);
        File file=new File(activity.getFilesDir(),"draws.csv");
        assertEquals("Saved to "+file,message());
        // The export's first line is the oldest draw, 2655, holding all ten fields.
        assertEquals("2655,2025-01-02,3,17,45,61,72,88,9,40",Files.readAllLines(file.toPath()).get(0));
    }

    @Test
    public void listsTheServersNewerDraws() {
        menu(R.id.actionBar_checkRemoteForNewDraw);
        // The server has three draws newer than 2659, and they head the list.
        assertEquals(List.of("2662","2661","2660","2659"),listed().subList(0,4));
    }

    @Test
    public void showsThePairsOfMainNumbersByTheirLastDraw() {
        menu(5);
        String rows="";
        for (int i=0;i<stats().getCount();i++) {
            rows+=Arrays.toString(stats().getItem(i));
            // Rows must come in ascending order of their fourth value.
            assertTrue(i==0 || stats().getItem(i-1)[3]<=stats().getItem(i)[3]);
        }
        assertTrue(rows.contains("[22, 45, 2, 2658]"));
        assertFalse(rows.contains(" 40,"));
    }

    @Test
    public void controlsChangeTheStatisticsAndNumbersOpenThePopup() {
        menu(5);
        click(R.id.groupSingles);
        click(R.id.colorHot);
        // With singles and hot chosen, the first row is number 45 with the values 4 and 2658.
        assertEquals("[45, 4, 2658]",Arrays.toString(stats().getItem(0)));
        ListView list=(ListView)view(R.id.statsList);
        ((ViewGroup)stats().getView(0,null,list)).getChildAt(0).performClick();
        ok();
        assertEquals(Set.of(45),activity.getUserNumbersView().numbers);
        ((ViewGroup)stats().getView(0,null,list)).getChildAt(0).performLongClick();
        ok();
        assertEquals(Set.of(),activity.getUserNumbersView().numbers);
    }

    @Test
    public void exportsTheStatisticsShown() throws Exception {
        menu(5);
        menu(R.id.actionBar_exportData);
        List<String> rows=Files.readAllLines(new File(activity.getFilesDir(),"statistics.csv").toPath());
        assertEquals(stats().getCount(),rows.size());
        assertTrue(rows.contains("22,45,2,2658"));
    }

    @Test
    public void showsTheServersDataInformation() {
        menu(9);
        assertEquals("The server holds 8 draws, the newest 2662 of 2025-01-18.",text(R.id.dataInfo));
    }

    @Test
    public void showsTheAffiliatesInTheAppLanguage() {
        Locale english=Locale.getDefault();
        Locale.setDefault(Locale.ITALIAN);
        try {
            menu(16);
            assertEquals("Risultati del lotto - https://risultati.example.org",text(R.id.affiliatesList));
        } finally {
            Locale.setDefault(english);
        }
    }

    @Test
    public void restoresAPickedBackupAndNothingWhenCancelled() {
        menu(9);
        assertFalse(view(R.id.btnRestore).isEnabled());
        click(R.id.btnBackup);
        assertTrue(view(R.id.btnRestore).isEnabled());
        menu(3);
        addDraw(false,"2700,2025-02-01,1,2,3,4,5,6,7,8");
        menu(9);
        Fragment screen=activity.getFragmentManager().findFragmentById(android.R.id.content);
        // A cancelled pick must change nothing: the five base draws plus the added 2700 make six.
        screen.onActivityResult(9,Activity.RESULT_CANCELED,null);
        assertEquals(6,CommonUtils.draws(activity,"jallevo.lottosuperena.db","").size());
        // Restoring the backup taken before 2700 was added brings the list back to the base draws.
        screen.onActivityResult(9,Activity.RESULT_OK,new Intent().setData(Uri.fromFile(new File(activity.getExternalFilesDir(null),"backup-jallevo.lottosuperena.db"))));
        settle();
        menu(3);
        assertEquals(base,listed());
    }

    @Test
    public void deletesOnlyTheUsersDraws() {
        addDraw(false,"2700,2025-02-01,1,2,3,4,5,6,7,8");
        menu(9);
        click(R.id.btnDeleteUserArchive);
        menu(3);
        assertEquals(base,listed());
    }

    @Test
    public void internetUpdateStoresTheMissingDrawsOnlyOnline() {
        menu(9);
        ConnectivityManager connectivity=activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online=connectivity.getActiveNetworkInfo();
        // No active network stands for being offline, which must show a toast and no download.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(R.id.doInternetUpdate);
        assertEquals("No internet connection\nConnect and try again",ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(R.id.doInternetUpdate);
        // The download brings 2660 to 2662, so the list grows from 5 to 8 draws.
        assertEquals("3 draws downloaded",message());
        menu(3);
        assertEquals(8,listed().size());
    }

    @Test
    public void reinsertsTheBaseDraws() {
        // Overwrites base draw 2655 with user numbers so the check can show that reinserting
        // restores the original values.
        addDraw(true,"2655,2025-01-02,1,2,3,4,5,6,7,8");
        menu(9);
        click(R.id.btnReInsertDrawData);
        assertEquals("[2655,2025-01-02,3,17,45,61,72,88,9,40]",CommonUtils.draws(activity,"jallevo.lottosuperena.db","where drawID=2655").toString());
    }

    MyFcmListenerService service=Robolectric.buildService(MyFcmListenerService.class).create().get();
    /**
     * The %b slot sets generateNotification, and String.format fills it in each push test.
     */
    String draw="{isDraw:true,generateNotification:%b,drawID:2660,drawDate:'2025-01-14',drawIDTitle:'Draw 2660',numbers:'6,17,29,45,63,80',extraNumber:11,bonusNumber:29}";

    void push(String json) {
        Bundle data=new Bundle();
        data.putString("JSONMessage",json);
        // The service reads the JSON from the JSONMessage key of the message data.
        service.onMessageReceived(new RemoteMessage(data));
        settle();
    }

    List<Notification> notifications() {
        return shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void storesAndNotifiesAPushedDraw() {
        push(String.format(draw,true));
        Bundle shown=notifications().get(0).extras;
        assertEquals("New draw 14/01/2025, Draw 2660",shown.getString(Notification.EXTRA_TITLE));
        assertEquals("New draw 14/01/2025, Draw 2660\nNumbers: 6,17,29,45,63,80\nExtra: 11 , Bonus number: 29",shown.getString(Notification.EXTRA_TEXT));
        launch();
        assertEquals("2660",listed().get(0));
    }

    @Test
    public void storesAPushedDrawUnnotifiedOrNotAtAllAsAsked() {
        push(String.format(draw,false));
        // The first push is stored without a notification. With draw data turned off, the second
        // push is neither stored nor notified, so 2660 stays newest.
        preferences.edit().putBoolean("usrChooseStats",false).commit();
        push(String.format(draw,true).replace("2660","2661"));
        assertEquals(0,notifications().size());
        preferences.edit().putBoolean("usrChooseStats",true).commit();
        launch();
        assertEquals("2660",listed().get(0));
    }

    @Test
    public void notifiesAPushedMessageWithItsLinkAndOnlyWithATitle() {
        push("{isMessage:true,messageTitle:'Jackpot',messageBody:'100 million',messageURL:'https://news.example.org'}");
        push("{isMessage:true,messageBody:'no title'}");
        // Malformed JSON and a message with no title must each give no notification, leaving only
        // the first.
        push("{isMessage:");
        assertEquals(1,notifications().size());
        assertEquals("100 million",notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // The notification's tap intent carries the message URL.
        assertEquals("https://news.example.org",shadowOf(notifications().get(0).contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void sendsANewTokenToTheServer() {
        service.onNewToken("token-7");
        settle();
        assertTrue(server.tokens.contains("token-7"));
    }
}
