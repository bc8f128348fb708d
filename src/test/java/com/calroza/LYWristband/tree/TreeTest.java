/*
 * Walks through the family tree screens as one person would: the tree list, creating a tree with
 * its required fields, and browsing the whole tree or the part around a focus. It also covers
 * renaming and relinking a tree, and adding, editing and deleting relatives. Each test builds its
 * data with the tree and add helpers or through the screens, and moves between screens with next
 * and back. It checks the outcome on screen through text and shown, and on the server through
 * tupu/list and the node lookups.
 */
package com.calroza.LYWristband.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.familytree.FamilySelectActivity;
import com.calroza.LYWristband.ui.activity.familytree.FamilyTreeActivity;
import com.calroza.LYWristband.ui.activity.familytree.FamilyTreeAddActivity;
import com.calroza.LYWristband.ui.activity.familytree.FamilyTreeEditActivity;
import com.calroza.LYWristband.ui.activity.familytree.FamilyTreeListActivity;
import com.calroza.LYWristband.ui.activity.familytree.NodeAddActivity;
import com.calroza.LYWristband.ui.activity.familytree.NodeEditActivity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Family trees listed, created, browsed, edited and deleted; relatives added, edited, deleted. */
public class TreeTest extends TreeTestCase {

    @Test
    public void treesOfMyFamiliesListed() {
        // A tree made by another account is created first, so the list can be checked to leave it
        // out.
        String other = signUp(newPhone());
        tree(other, "别人的图谱", "外人", "", "");
        String me = loggedIn();
        FamilyTreeListActivity empty = launch(FamilyTreeListActivity.class);
        // Before the person's own tree exists, the list shows the empty message 还没有家庭图谱.
        waitUntil(() -> text(empty).contains("还没有家庭图谱"));

        tree(me, "王家图谱", "王小明", "王大山", "李秀英");
        FamilyTreeListActivity list = launch(FamilyTreeListActivity.class);
        // Each row shows the tree name with its family name on the next line. Opening the row sets
        // the screen title to the tree name.
        waitUntil(() -> text(list).contains("王家图谱\n我的家庭\n"));
        assertFalse(text(list).contains("还没有家庭图谱"));
        assertFalse(text(list).contains("别人的图谱"));
        tap(root(list), "王家图谱");
        FamilyTreeActivity tree = next(FamilyTreeActivity.class);
        assertEquals("王家图谱", tree.getTitle().toString());
    }

    @Test
    public void createTreeWithItsRequiredFields() {
        String me = loggedIn();
        FamilyTreeListActivity list = launch(FamilyTreeListActivity.class);
        list.findViewById(R.id.btn_add).performClick();
        FamilyTreeAddActivity add = next(FamilyTreeAddActivity.class);

        // Each commit is refused with a toast naming the first missing field, in this order: tree
        // name, linked family, own name, sex.
        add.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写家庭图谱名称", lastToast());
        ((EditText) add.findViewById(R.id.et_family_tree_name)).setText("张家");
        add.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择关联家庭", lastToast());

        add.findViewById(R.id.v_family_name).performClick();
        FamilySelectActivity select = next(FamilySelectActivity.class);
        tap(root(select), "我的家庭");
        select.findViewById(R.id.btn_confirm).performClick();
        // back hands FamilySelectActivity's result to the add screen, which then shows the chosen
        // family.
        back(add, select);
        assertEquals("我的家庭", ((android.widget.TextView) add.findViewById(R.id.tv_family_name)).getText().toString());

        add.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写本人姓名", lastToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        add.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择性别", lastToast());
        add.findViewById(R.id.v_sex).performClick();
        tap(dialog(), "女");
        tap(dialog(), "确定");
        add.findViewById(R.id.v_birthday).performClick();
        DateWheelLayout date = dialog().findViewById(R.id.wheel_picker_date_wheel);
        // The year wheel is scrolled to the index of 1950 in its data, so the saved birthday
        // starts with 1950-.
        date.getYearWheelView().scrollTo(date.getYearWheelView().getData().indexOf(1950));
        tap(dialog(), "确定");
        ((EditText) add.findViewById(R.id.et_fater)).setText("张父");
        add.findViewById(R.id.btn_commit).performClick();
        waitUntil(add::isFinishing);

        FamilyTreeListActivity again = launch(FamilyTreeListActivity.class);
        waitUntil(() -> text(again).contains("张家\n我的家庭\n"));
        long id = ok(call(me, "tupu/list", Map.of())).getAsJsonArray("data").get(0).getAsJsonObject().get("t_id").getAsLong();
        JsonObject self = node(me, id, null, "张三");
        // The choice 女 is stored as sex 2, and the self node gets remark_title 本人.
        assertEquals(2, self.get("sex").getAsInt());
        assertTrue(self.toString(), self.get("birthday").getAsString().startsWith("1950-"));
        assertEquals("本人", self.get("remark_title").getAsString());
        assertEquals(node(me, id, null, "张父").get("td_id").getAsLong(), self.get("f_id").getAsLong());
        assertEquals(0, self.get("m_id").getAsLong());
    }

    @Test
    public void browseAroundAFocusAndBackToTheRoot() {
        String me = loggedIn();
        // 李祖父 sits above 李父, and 李子, 李孙 and 李曾孙 reach three generations below 李明.
        long id = tree(me, "李家", "李明", "李父", "李母");
        add(me, id, "李父", 2, "李祖父");
        add(me, id, "李明", 6, "李子");
        add(me, id, "李子", 6, "李孙");
        add(me, id, "李孙", 6, "李曾孙");
        FamilyTreeActivity tree = openTree("李家");
        String all = shown(tree);
        assertTrue(all, all.contains("李祖父") && all.contains("李母") && all.contains("李孙"));
        // The root view starts at 李祖父, so 李曾孙, five generations below it, is not drawn.
        assertFalse("five generations below the top are not drawn", all.contains("李曾孙"));

        tap(root(tree), "李子");
        // A node's menu offers 编辑, 添加 and 他的关系. The last one redraws the tree around 李子 with its
        // grandparent 李父 at the top, so 李祖父 drops out and 李曾孙 appears.
        assertTrue(text(tree).contains("编辑\n添加\n他的关系\n"));
        tap(root(tree), "他的关系");
        waitUntil(() -> !shown(tree).contains("李祖父"));
        String around = shown(tree);
        assertTrue(around, around.contains("李父") && around.contains("李明") && around.contains("李曾孙"));

        // iv_location goes back to the root view, which again shows 李祖父 and hides 李曾孙.
        tree.findViewById(R.id.iv_location).performClick();
        waitUntil(() -> shown(tree).contains("李祖父"));
        assertFalse(shown(tree).contains("李曾孙"));
    }

    @Test
    public void renameRelinkAndDeleteATree() {
        String me = loggedIn();
        long id = tree(me, "赵家", "赵一", "", "");
        // A second family, 老宅, is created for the relink step.
        ok(call(me, "family/add", Map.of("family_name", "老宅")));
        FamilyTreeActivity tree = openTree("赵家");
        tree.getTitleBar().getRightView().performClick();
        FamilyTreeEditActivity edit = next(FamilyTreeEditActivity.class);

        ((EditText) edit.findViewById(R.id.et_name)).setText("赵氏家谱");
        // The rename is typed with no button press. Idling 1100 ms gives the edit time to be sent
        // before the server row is polled for the new name.
        idleFor(1100);
        waitUntil(() -> "赵氏家谱".equals(treeRow(me, id).get("name").getAsString()));

        edit.findViewById(R.id.v_family_name).performClick();
        FamilySelectActivity select = next(FamilySelectActivity.class);
        tap(root(select), "老宅");
        select.findViewById(R.id.btn_confirm).performClick();
        back(edit, select);
        // Picking 老宅 on the select screen changes the tree's f_name on the server.
        waitUntil(() -> "老宅".equals(treeRow(me, id).get("f_name").getAsString()));

        // Leaving the edit screen hands its result to the tree screen, whose title then shows the
        // new name.
        edit.getTitleBar().getLeftView().performClick();
        back(tree, edit);
        assertEquals("赵氏家谱", tree.getTitle().toString());

        tree.getTitleBar().getRightView().performClick();
        FamilyTreeEditActivity again = next(FamilyTreeEditActivity.class);
        again.getTitleBar().getRightView().performClick();
        // Deleting from a fresh edit screen asks for confirmation. Confirming closes the screen
        // and leaves this person with no trees.
        assertTrue(screenText(dialog()).contains("删除家庭图谱会导致所有信息丢失不可找回是否删除"));
        tap(dialog(), getString(R.string.common_confirm));
        waitUntil(again::isFinishing);
        assertEquals(0, ok(call(me, "tupu/list", Map.of())).getAsJsonArray("data").size());
    }

    @Test
    public void addARelativeWithAvatarAndLink() throws Exception {
        String me = loggedIn();
        long id = tree(me, "周家", "周一", "周父", "周母");
        // Storage permissions are granted before the avatar step, which expects the gallery intent
        // to be the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FamilyTreeActivity tree = openTree("周家");
        tap(root(tree), "周一");
        tap(root(tree), "添加");
        NodeAddActivity add = next(NodeAddActivity.class);

        add.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择关系", lastToast());
        add.findViewById(R.id.v_type).performClick();
        waitUntil(() -> screenText(dialog()).contains("女儿"));
        String relations = screenText(dialog());
        // With parents present, the list offers 配偶, siblings and children but no 父亲.
        assertTrue(relations, relations.contains("配偶\n兄弟\n姐妹\n儿子\n女儿\n"));
        assertFalse(relations.contains("父亲"));
        tap(dialog(), "女儿");
        add.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写姓名", lastToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("周小妹");

        // A four-byte file in the cache directory is returned as the gallery result. The crop
        // screen then opens and its result is handed back to the add screen.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        add.findViewById(R.id.v_head_portrait).performClick();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(add).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        UCropActivity crop = next(UCropActivity.class);
        back(add, crop);

        add.findViewById(R.id.v_member).performClick();
        // The member picker is awaited by its 家庭成员 heading. The person's own nick_name is tapped,
        // and the row then shows 已关联.
        waitUntil(() -> find(dialog(), "家庭成员") != null);
        tap(dialog(), ok(call(me, "user/info", Map.of())).getAsJsonObject("data").get("nick_name").getAsString());
        assertEquals("已关联", ((android.widget.TextView) add.findViewById(R.id.tv_member_name)).getText().toString());
        // The short idle and the wait for isShowDialog to turn false let the linking step finish
        // before the commit.
        idleFor(100);
        waitUntil(() -> !add.isShowDialog());
        add.findViewById(R.id.btn_commit).performClick();
        waitUntil(add::isFinishing);
        back(tree, add);
        waitUntil(() -> shown(tree).contains("周小妹"));

        JsonObject girl = node(me, id, null, "周小妹");
        JsonObject self = node(me, id, null, "周一");
        // The saved daughter has 周一 as father, sex 2, the person's member_id, and an icon path
        // that names that member. The uploaded copy under the app's files directory holds the four
        // bytes written above.
        assertEquals(self.get("td_id").getAsLong(), girl.get("f_id").getAsLong());
        assertEquals(2, girl.get("sex").getAsInt());
        assertEquals(memberId(me), girl.get("member_id").getAsInt());
        String icon = girl.get("icon").getAsString();
        assertTrue(icon, icon.startsWith("https://demo-media-bucket.oss-cn-beijing.aliyuncs.com/prod/head/m_" + memberId(me)));
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "oss/demo-media-bucket/" + icon.substring(icon.indexOf("prod/")));
        assertEquals(4, Files.readAllBytes(kept.toPath()).length);
    }

    @Test
    public void editThenDeleteARelative() {
        String me = loggedIn();
        long id = tree(me, "吴家", "吴一", "", "");
        // 吴孙 hangs only from 吴子, so deleting the renamed 吴长子 later removes it as well.
        add(me, id, "吴一", 6, "吴子");
        add(me, id, "吴子", 6, "吴孙");
        FamilyTreeActivity tree = openTree("吴家");
        tap(root(tree), "吴子");
        tap(root(tree), "编辑");
        NodeEditActivity edit = next(NodeEditActivity.class);
        assertEquals("吴子", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("吴长子");
        ((EditText) edit.findViewById(R.id.et_remarks)).setText("长子");
        edit.findViewById(R.id.btn_commit).performClick();
        waitUntil(edit::isFinishing);
        back(tree, edit);
        waitUntil(() -> shown(tree).contains("吴长子"));
        assertEquals("长子", node(me, id, null, "吴长子").get("remark_title").getAsString());

        tap(root(tree), "吴长子");
        tap(root(tree), "编辑");
        NodeEditActivity again = next(NodeEditActivity.class);
        again.getTitleBar().getRightView().performClick();
        // The confirmation warns 相关联的人物信息会同时删除. After confirming, 吴长子 leaves the drawing, 吴孙 is
        // gone from the server and 吴一 remains.
        assertTrue(screenText(dialog()).contains("相关联的人物信息会同时删除"));
        tap(dialog(), getString(R.string.common_confirm));
        waitUntil(again::isFinishing);
        back(tree, again);
        waitUntil(() -> !shown(tree).contains("吴长子"));
        assertNull(nodes(me, id, null).get("吴孙"));
        assertTrue(nodes(me, id, null).containsKey("吴一"));
    }

    /**
     * Finds this person's tree row by t_id in tupu/list, and fails the test with an AssertionError
     * when no row matches.
     */
    private static JsonObject treeRow(String token, long treeId) {
        for (com.google.gson.JsonElement t : ok(call(token, "tupu/list", Map.of())).getAsJsonArray("data")) {
            if (t.getAsJsonObject().get("t_id").getAsLong() == treeId) {
                return t.getAsJsonObject();
            }
        }
        throw new AssertionError("no tree " + treeId);
    }

    /**
     * Reads a string resource from the application. The tests use it to get the confirm button
     * text, common_confirm.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
