package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.views.SwitchButton;
import com.ralvafen.main.activity.DefaultBeautyActivity;
import com.ralvafen.main.activity.FeeSettingsActivity;
import com.ralvafen.main.activity.GreetingLanguageSettingsActivity;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.activity.SettingsChatActivity;
import com.ralvafen.main.bean.FeeSettingsBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.config.UserManager;

/**
 * The chat settings from the Me tab's "chat settings" row (a female user sees the fee,
 * answering and greeting rows), the fee screen and the greetings screen.
 */
public class ChatSettingsTest extends AppTestBase {

    private static SettingsChatActivity openChatSettings() {
        MainActivity main = signIn("13800000001");
        click(main.findViewById(R.id.tab_me));
        RecyclerView services = main.findViewById(R.id.MyServiceRecyclerView);
        // Found by its label, not its position, so a change in row order doesn't break it.
        click(row(services, main.getString(R.string.chat_settings)));
        return next(SettingsChatActivity.class);
    }

    /**
     * The row of the list that shows the text, once the list is laid out.
     */
    private static View row(RecyclerView list, String text) {
        ArrayList<View> found = new ArrayList<>();
        waitUntil("row " + text, () -> {
            // Measure and layout are forced on each poll, so rows bound since the last pass become
            // children. Height spec 0 is UNSPECIFIED, so every row fits at a 480 px width.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
            list.layout(0, 0, 480, list.getMeasuredHeight());
            // Stops at the first child holding the text.
            for (int i = 0; i < list.getChildCount() && found.isEmpty(); i++) {
                list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
            return !found.isEmpty();
        });
        // Text is matched by case-insensitive containment, so "5" would also match a row showing
        // "50". The first child that matches wins.
        return list.findContainingItemView(found.get(0));
    }

    private static View item(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        // Returns null, and this throws, if the position isn't laid out as a child.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void feesAnsweringSwitchAndBeauty() throws Exception {
        SettingsChatActivity chat = openChatSettings();
        click(chat.findViewById(R.id.sb_video_answering));
        FeeSettingsActivity fee = next(FeeSettingsActivity.class);
        assertEquals("每分钟收取的金币", ((TextView) fee.findViewById(R.id.fee_tips)).getText().toString());
        RecyclerView prices = fee.findViewById(R.id.recyclerView);
        // The saved video price, 40, is shown as selected when the screen opens.
        assertTrue("the price calls charge", row(prices, "40").isSelected());
        click(row(prices, "50"));
        click(fee.findViewById(R.id.btn_save));
        waitUntil("price saved", fee::isFinishing);

        // A fresh screen, so the rows show the price saved on the backend.
        chat = launch(SettingsChatActivity.class, new Intent());
        click(chat.findViewById(R.id.sb_video_answering));
        // The fee screen is not launched here; only the intent each tap sends is read.
        FeeSettingsBean video = started(FeeSettingsActivity.class).getParcelableExtra("feeSettings");
        assertEquals("50", video.getPrice());
        click(chat.findViewById(R.id.sb_voice_answering));
        Intent voice = started(FeeSettingsActivity.class);
        assertEquals(FeeSettingsActivity.TYPE_VOICE, voice.getStringExtra("type"));
        assertEquals(List.of("10", "20", "30"), ((FeeSettingsBean) voice.getParcelableExtra("feeSettings")).getList());

        // the text price saved under 私信收费 is the one a message to her costs
        click(chat.findViewById(R.id.sb_voice_private_message_reception));
        FeeSettingsActivity text = next(FeeSettingsActivity.class);
        RecyclerView textPrices = text.findViewById(R.id.recyclerView);
        assertTrue("the price a message costs", row(textPrices, "150").isSelected());
        // A matching row must be on screen: row() finds only laid-out children.
        click(row(textPrices, "2"));
        click(text.findViewById(R.id.btn_save));
        waitUntil("text price saved", text::isFinishing);
        String[] sender = signInElsewhere("13900000002");
        // Code 0 lets the message through, and the new 2-coin price is taken from the sender: 100
        // becomes 98.
        assertEquals(0, JSON.parseObject(get("Im.Check&uid=10002&token=" + sender[1] + "&touid=10001")).getJSONObject("data").getIntValue("code"));
        assertEquals("98", coin("10002", sender[1]));

        SwitchButton videoSwitch = chat.findViewById(R.id.video_answering_switch);
        assertTrue("answering is on until turned off", videoSwitch.isChecked());
        click(videoSwitch);
        waitUntil("switch saved", () -> !UserManager.getInstance().getUserSwitchVideo());
        // The backend keeps the last value sent per "uid>service" key.
        assertEquals("0", server.switches.get("10001>User.SetVideoSwitch"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(chat.findViewById(R.id.sb_beauty_settings));
        started(DefaultBeautyActivity.class);
    }

    @Test
    public void greetingsUploadAddAndDelete() throws Exception {
        SettingsChatActivity chat = openChatSettings();
        click(chat.findViewById(R.id.sb_greeting_language_settings));
        GreetingLanguageSettingsActivity greetings = next(GreetingLanguageSettingsActivity.class);
        ViewPager pager = greetings.findViewById(R.id.viewPager);
        // Waits until the first page is inflated and its list holds two items: a greeting and the
        // add tile at position 1.
        waitUntil("image greetings", () -> pager.getChildAt(0).findViewById(R.id.textRecyclerView) != null
                && ((RecyclerView) pager.getChildAt(0).findViewById(R.id.textRecyclerView)).getAdapter().getItemCount() == 2);
        RecyclerView images = pager.getChildAt(0).findViewById(R.id.textRecyclerView);
        ArrayList<View> deleteLabels = new ArrayList<>();
        ((View) item(images, 1, R.id.image).getParent()).findViewsWithText(deleteLabels, greetings.getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the add tile shows no delete label", deleteLabels.isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(item(images, 1, R.id.image));
        assertEquals(2, SelectorProviders.getInstance().getSelectorConfig().maxSelectNum);
        File photo = new File(greetings.getCacheDir(), "me.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia picked = LocalMedia.generateLocalMedia(photo.getPath(), "image/jpeg");
        picked.setFileName("me.jpg");
        picked.setWidth(100);
        picked.setHeight(100);
        // Hands over the picker's choice as the picker would. The list grows to 3 items.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(picked)));
        assertEquals(3, images.getAdapter().getItemCount());
        click(greetings.findViewById(R.id.add_text_greeting));
        // One upload, and the new image at position 1 shows as under review.
        waitUntil("image greeting stored", () -> server.uploads.size() == 1 && ((TextView) item(images, 1, R.id.greeting_audit_status)).getText().equals("审核中"));
        // Deleting position 0 leaves the new image and the add tile.
        click(item(images, 0, R.id.delete));
        waitUntil("image greeting deleted", () -> images.getAdapter().getItemCount() == 2);

        pager.setCurrentItem(1);
        ViewGroup textPage = (ViewGroup) pager.getChildAt(1);
        RecyclerView texts = textPage.findViewById(R.id.textRecyclerView);
        assertEquals(1, texts.getAdapter().getItemCount());
        click(textPage.findViewById(R.id.add_text_greeting));
        Dialog input = latestDialog();
        // An empty greeting is refused with a toast, and the dialog stays open.
        click(input.findViewById(R.id.tv_ui_confirm));
        assertEquals("招呼不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.tv_input_message)).setText("晚上好，一起聊聊吗");
        click(input.findViewById(R.id.tv_ui_confirm));
        waitUntil("text greeting added", () -> texts.getAdapter().getItemCount() == 2);
        assertEquals("审核中", ((TextView) item(texts, 1, R.id.greeting_audit_status)).getText().toString());
        // Removing the first greeting leaves the new one at position 0.
        click(item(texts, 0, R.id.delete));
        waitUntil("text greeting deleted", () -> texts.getAdapter().getItemCount() == 1);
        assertEquals("晚上好，一起聊聊吗", ((TextView) item(texts, 0, R.id.text)).getText().toString());
    }

    @Test
    public void feeAnsweringAndGreetingRowsOnlyForWomen() {
        // Set directly, with no sign-in, so the screen reads a male user when it builds its rows.
        UserBean man = new UserBean();
        man.setSex(1);
        UserManager.getInstance().setUserBean(man);
        SettingsChatActivity chat = launch(SettingsChatActivity.class, new Intent());
        for (int id : new int[]{R.id.sb_video_answering, R.id.sb_voice_answering, R.id.sb_voice_private_message_reception, R.id.sb_greeting_language_settings}) {
            assertEquals(View.GONE, chat.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, chat.findViewById(R.id.sb_beauty_settings).getVisibility());
    }
}
