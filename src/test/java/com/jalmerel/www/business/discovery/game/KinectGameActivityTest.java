package com.jalmerel.www.business.discovery.game;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.stub.ShoeStandIn;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.Backend;
import com.jalmerel.www.business.discovery.game.bean.KinectEntity;
import com.jalmerel.www.business.shoe.ShoeHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KinectGameActivityTest {

    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        ShoeHost.start();
        Backend.reset();
        user = Host.login();
    }

    /** The games list; the football game connects the shoe, starts GAME, and a kick reaches the page. */
    @Test
    public void gameListThenAKickReachesTheGamePage() throws Exception {
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 3);
        KinectGameActivity list = Robolectric.buildActivity(KinectGameActivity.class).setup().get();
        ListView games = (ListView) list.findViewById(R.id.lv_games);
        ShoeStandIn.until(() -> games.getAdapter() != null && games.getAdapter().getCount() == 3, 10000);
        assertEquals("体感足球", Backend.text(games.getAdapter().getView(0, null, games), R.id.tv_game_name));
        assertEquals("1人在玩", Backend.text(games.getAdapter().getView(0, null, games), R.id.tv_people_count));

        games.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("football", ((KinectEntity) next.getSerializableExtra("game")).gameCode);
        KinectGameBallActivity game = Robolectric.buildActivity(KinectGameBallActivity.class, next).setup().get();
        WebView page = (WebView) game.findViewById(R.id.wb_game_ball);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/app-pages/game/football.html"));
        ShoeStandIn.until(() -> shoe.commands().contains("GAME"), 20000);

        // a kick: the foot swings forward (x 3 g) off its resting z
        shoe.samples(new short[]{100, 0, -700}, new short[]{800, 0, -700}, new short[]{4, -3, -250});
        ShoeStandIn.until(() -> "javascript:kickBall()".equals(shadowOf(page).getLastLoadedUrl()), 10000);
    }

    /** Each kick, and each shot, reaches the page once, however many samples its swing spans. */
    @Test
    public void eachKickAndShotReachesThePageOnce() throws Exception {
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 3);
        KinectGameBallActivity football = play(shoe, "football");
        short[] swing = {800, 0, -700};
        short[] rest = {4, -3, -250};
        shoe.samples(swing, swing, swing, rest, rest, rest, rest, rest, rest, rest, rest, rest, rest, swing, rest);
        List<String> kicks = calls(football, 25);
        assertEquals(2, kicks.size());
        assertEquals("javascript:kickBall()", kicks.get(0));

        // quickshot: the swing forward (x above 260) and back (below -500) is one shot, its y
        // turned for the page
        football.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        ShoeStandIn.until(football::isFinishing, 10000);
        KinectGameBallActivity quickshot = play(shoe, "quickshot");
        shoe.samples(new short[]{400, 50, -250}, new short[]{-600, 0, -250}, rest, rest, rest);
        List<String> shots = calls(quickshot, 10);
        assertEquals(1, shots.size());
        assertTrue(shots.get(0), shots.get(0).matches("javascript:kickBall\\([0-9.]+,-50\\.0,-?[0-9.]+\\)"));
    }

    /**
     * The shoe's link dropping within 60 s of the game's connect is mended silently (the game goes
     * on); later, the game tells of it and closes.
     */
    @Test
    public void aDropWithinAMinuteReconnectsLaterItEndsTheGame() throws Exception {
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 3);
        KinectGameBallActivity game = play(shoe, "football");

        drop(shoe);
        ShoeStandIn.until(() -> count(shoe.commands(), "GAME") >= 2, 20000);
        assertFalse(game.isFinishing());

        // a minute on (the model times the connect by the wall clock, which Robolectric doesn't move)
        Object model = field(game, "model");
        Field startTime = model.getClass().getDeclaredField("startTime");
        startTime.setAccessible(true);
        startTime.setLong(model, startTime.getLong(model) - 60000);
        drop(shoe);
        ShoeStandIn.until(game::isFinishing, 10000);
        assertEquals(game.getString(R.string.kinect_game_ball_error), ShadowToast.getTextOfLatestToast());
    }

    /** The game screen for this game of the stand-in's list, its shoe streaming GAME samples. */
    private KinectGameBallActivity play(ShoeStandIn shoe, String code) throws Exception {
        KinectGameActivity list = Robolectric.buildActivity(KinectGameActivity.class).setup().get();
        ListView games = (ListView) list.findViewById(R.id.lv_games);
        Predicate<Object> game = g -> code.equals(((KinectEntity) g).gameCode);
        ShoeStandIn.until(() -> Backend.position(games, game) >= 0, 10000);
        games.performItemClick(null, Backend.position(games, game), 0);
        int started = count(shoe.commands(), "GAME");
        KinectGameBallActivity screen = Robolectric.buildActivity(KinectGameBallActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ShoeStandIn.until(() -> count(shoe.commands(), "GAME") > started, 20000);
        return screen;
    }

    private static int count(List<String> commands, String name) {
        int n = 0;
        for (String c : commands) {
            n += c.equals(name) ? 1 : 0;
        }
        return n;
    }

    /**
     * The game page's JavaScript calls while the shoe streams n samples, one each 20 ms (the
     * WebView's shadow keeps only the last URL: a blank page marks each step).
     */
    private static List<String> calls(KinectGameBallActivity game, int samples) {
        WebView page = (WebView) game.findViewById(R.id.wb_game_ball);
        List<String> calls = new ArrayList<>();
        for (int i = 0; i < samples; i++) {
            page.loadUrl("about:blank");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (!"about:blank".equals(shadowOf(page).getLastLoadedUrl())) {
                calls.add(shadowOf(page).getLastLoadedUrl());
            }
        }
        return calls;
    }

    /** The link to the shoe drops (the shoe stays on and in range). */
    private static void drop(ShoeStandIn shoe) throws Exception {
        shadowOf((BluetoothGatt) field(BLEHelper.INSTANCE.getBleService(), "mGatt")).notifyDisconnection(shoe.mac());
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
