/*
 * Checks the family tree rules both through server calls and through the tree screens. It covers
 * how relation types link parents, spouses and children, and which nodes tupu/data/list returns
 * around a focus. It also covers what a deletion removes and what members of type 2 and 3 may do.
 * Trees are built with the tree and add helpers and read back by name through nodes and node.
 * Screens are driven with openTree, tap and shown.
 */
package com.calroza.LYWristband.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.familytree.FamilyTreeActivity;
import com.calroza.LYWristband.ui.activity.familytree.FamilyTreeEditActivity;
import com.calroza.LYWristband.ui.activity.familytree.NodeAddActivity;
import com.calroza.LYWristband.ui.activity.familytree.NodeEditActivity;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;

/** The rules the tree jobs rest on: relation links, the part of a tree shown around a focus, deletion, permissions. */
public class TreeRulesTest extends TreeTestCase {

    @Test
    public void relationsLinkParentsSpousesSiblingsAndChildren() {
        String me = loggedIn();
        // The tree starts with only 孙一; the empty father and mother names leave it without
        // parents.
        long id = tree(me, "孙家", "孙一", "", "");
        // Mother and father are added as relations 3 and 2 of 孙一, and each becomes the other's
        // p_id. The brother added with 4 gets both of them as f_id and m_id.
        add(me, id, "孙一", 3, "孙母");
        add(me, id, "孙一", 2, "孙父");
        add(me, id, "孙一", 4, "孙二");
        add(me, id, "孙一", 1, "孙妻");
        Map<String, JsonObject> n = nodes(me, id, null);
        long father = n.get("孙父").get("td_id").getAsLong(), mother = n.get("孙母").get("td_id").getAsLong();
        assertEquals(mother, n.get("孙父").get("p_id").getAsLong());
        assertEquals(father, n.get("孙母").get("p_id").getAsLong());
        assertEquals(father, n.get("孙二").get("f_id").getAsLong());
        assertEquals(mother, n.get("孙二").get("m_id").getAsLong());
        assertEquals(n.get("孙妻").get("td_id").getAsLong(), n.get("孙一").get("p_id").getAsLong());
        // show_title is worded from 孙一's side: the brother reads 兄弟 and the spouse reads 妻子.
        assertEquals("兄弟", n.get("孙二").get("show_title").getAsString());
        assertEquals("妻子", n.get("孙妻").get("show_title").getAsString());

        // a son picked from the shortened list gets relation 6: the anchor and its wife as parents
        FamilyTreeActivity tree = openTree("孙家");
        tap(root(tree), "孙一");
        tap(root(tree), "添加");
        NodeAddActivity add = next(NodeAddActivity.class);
        add.findViewById(R.id.v_type).performClick();
        waitUntil(() -> screenText(dialog()).contains("女儿"));
        // With parents and a spouse already present, the list goes straight from 选择关系 to 兄弟,
        // without 配偶, 父亲 or 母亲.
        assertTrue(screenText(dialog()).contains("选择关系\n兄弟\n姐妹\n儿子\n女儿\n"));
        tap(dialog(), "儿子");
        ((EditText) add.findViewById(R.id.et_name)).setText("孙小");
        add.findViewById(R.id.btn_commit).performClick();
        waitUntil(add::isFinishing);
        JsonObject son = node(me, id, null, "孙小");
        // The son is saved with sex 1, with the anchor as father and its wife as mother.
        assertEquals(1, son.get("sex").getAsInt());
        assertEquals(n.get("孙一").get("td_id").getAsLong(), son.get("f_id").getAsLong());
        assertEquals(n.get("孙妻").get("td_id").getAsLong(), son.get("m_id").getAsLong());
        assertEquals("儿子", son.get("show_title").getAsString());
    }

    @Test
    public void noParentsMeansNoSiblingChoice() {
        String me = loggedIn();
        tree(me, "钱家", "钱一", "", "");
        FamilyTreeActivity tree = openTree("钱家");
        tap(root(tree), "钱一");
        tap(root(tree), "添加");
        NodeAddActivity add = next(NodeAddActivity.class);
        add.findViewById(R.id.v_type).performClick();
        waitUntil(() -> screenText(dialog()).contains("女儿"));
        // With no parents, the list offers a spouse and both parents but no 兄弟 or 姐妹. The server
        // also refuses a type-4 add with a nonzero code.
        assertTrue(screenText(dialog()).contains("选择关系\n配偶\n父亲\n母亲\n儿子\n女儿\n"));
        assertNotEquals(0, call(me, "tupu/data/add", Map.of("td_id", node(me, treeId(me), null, "钱一").get("td_id").getAsLong(),
                "type", 4, "name", "钱二")).get("code").getAsInt());
    }

    @Test
    public void aFocusShowsItsGrandparentsDownAndCollapsesItsSiblings() {
        String me = loggedIn();
        // 郑祖 is 郑父's father and 郑父 is 郑一's father. Focusing on 郑子 therefore puts 郑一 above it as
        // father and 郑父 as grandparent.
        long id = tree(me, "郑家", "郑一", "郑父", "");
        add(me, id, "郑父", 2, "郑祖");
        add(me, id, "郑一", 6, "郑子");
        add(me, id, "郑一", 7, "郑女");
        add(me, id, "郑子", 6, "郑孙");
        add(me, id, "郑女", 7, "郑外孙女");
        long son = node(me, id, null, "郑子").get("td_id").getAsLong();
        Map<String, JsonObject> around = nodes(me, id, son);
        assertNull("the top is the focus's grandparent", around.get("郑祖"));
        // In the focused answer, the focus 郑子 comes back with type -1 and its father 郑一 with -2.
        // Its sister 郑女 has is_deleted 0 and its son 郑孙 has is_deleted 1.
        assertEquals(-1, around.get("郑子").get("type").getAsInt());
        assertEquals(-2, around.get("郑一").get("type").getAsInt());
        assertEquals(0, around.get("郑女").get("is_deleted").getAsInt());
        assertEquals(1, around.get("郑孙").get("is_deleted").getAsInt());

        FamilyTreeActivity tree = openTree("郑家");
        tap(root(tree), "郑子");
        tap(root(tree), "他的关系");
        // Waiting for 郑祖 to disappear confirms the screen has switched to the focused view before
        // its text is read.
        waitUntil(() -> !shown(tree).contains("郑祖"));
        String shown = shown(tree);
        assertTrue(shown, shown.contains("郑父") && shown.contains("郑女") && shown.contains("郑孙"));
        assertFalse("a sibling of the focus is drawn without its children", shown.contains("郑外孙女"));
        // Tapping 郑孙 in the focused view opens a menu without the 他的关系 entry.
        tap(root(tree), "郑孙");
        assertFalse("the menu of a node off the root offers no refocus", text(tree).contains("他的关系"));
    }

    @Test
    public void deletingANodeTakesWhatHangsOnlyFromIt() {
        String me = loggedIn();
        // Deleting 冯父 also removes 冯祖, and deleting 冯子 removes its wife and son, leaving only 冯一
        // and 冯母. A delete of 冯一 itself returns a nonzero code.
        long id = tree(me, "冯家", "冯一", "冯父", "冯母");
        add(me, id, "冯父", 2, "冯祖");
        add(me, id, "冯一", 6, "冯子");
        add(me, id, "冯子", 1, "冯媳");
        add(me, id, "冯子", 6, "冯孙");
        ok(call(me, "tupu/data/del", Map.of("td_id", node(me, id, null, "冯父").get("td_id").getAsLong())));
        ok(call(me, "tupu/data/del", Map.of("td_id", node(me, id, null, "冯子").get("td_id").getAsLong())));
        assertEquals(java.util.Set.of("冯一", "冯母"), nodes(me, id, null).keySet());
        assertNotEquals(0, call(me, "tupu/data/del", Map.of("td_id", node(me, id, null, "冯一").get("td_id").getAsLong()))
                .get("code").getAsInt());
    }

    @Test
    public void anOrdinaryMemberOnlyLooks() {
        String owner = signUp(newPhone());
        long id = tree(owner, "陈家", "陈一", "", "");
        String member = signUp(newPhone());
        // The member joins the owner's own family as type 3 and then runs the app. The add menu,
        // the node edit and the tree rename each answer with a refusal toast.
        join(owner, family(owner, "我的家庭"), 3, member);
        actAs(member);
        FamilyTreeActivity tree = openTree("陈家");
        tap(root(tree), "陈一");
        tap(root(tree), "添加");
        assertEquals("你没有权限不可添加人员", lastToast());

        tap(root(tree), "陈一");
        tap(root(tree), "编辑");
        NodeEditActivity edit = next(NodeEditActivity.class);
        edit.findViewById(R.id.btn_commit).performClick();
        assertEquals("你没有权限不能操作", lastToast());
        assertFalse(edit.isFinishing());

        tree.getTitleBar().getRightView().performClick();
        FamilyTreeEditActivity treeEdit = next(FamilyTreeEditActivity.class);
        ((EditText) treeEdit.findViewById(R.id.et_name)).setText("改名");
        assertEquals("你没有权限不能操作", lastToast());
        // Idling 1100 ms before the owner reads the list gives a typed rename time to be sent, so
        // the unchanged 陈家 shows nothing was saved. A direct add by the member is refused as well.
        idleFor(1100);
        assertEquals("陈家", ok(call(owner, "tupu/list", Map.of())).getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
        assertNotEquals(0, call(member, "tupu/data/add", Map.of("td_id", node(owner, id, null, "陈一").get("td_id").getAsLong(),
                "type", 6, "name", "陈二")).get("code").getAsInt());
    }

    @Test
    public void onlyTheCreatorDeletesATreeAndAnEmptiedNameKeepsItsFirstCharacter() {
        String owner = signUp(newPhone());
        tree(owner, "褚家谱", "褚一", "", "");
        String admin = signUp(newPhone());
        // The second account joins as type 2, which here may rename the tree but may not delete
        // it.
        join(owner, family(owner, "我的家庭"), 2, admin);
        actAs(admin);
        FamilyTreeActivity tree = openTree("褚家谱");
        tree.getTitleBar().getRightView().performClick();
        FamilyTreeEditActivity edit = next(FamilyTreeEditActivity.class);
        ((EditText) edit.findViewById(R.id.et_name)).setText("");
        assertEquals("褚", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        idleFor(1100);
        waitUntil(() -> "褚".equals(ok(call(owner, "tupu/list", Map.of())).getAsJsonArray("data").get(0).getAsJsonObject()
                .get("name").getAsString()));

        // Confirming deletion as this member brings a refusal toast, and the owner still lists one
        // tree. A direct tupu/del by the member returns a nonzero code.
        edit.getTitleBar().getRightView().performClick();
        tap(dialog(), "确定");
        assertEquals("你没有权限不能操作", lastToast());
        assertEquals(1, ok(call(owner, "tupu/list", Map.of())).getAsJsonArray("data").size());
        assertNotEquals(0, call(admin, "tupu/del", Map.of("t_id", treeId(owner))).get("code").getAsInt());
    }

    /**
     * Returns the t_id of the first tree in this person's tupu/list. Each caller here has exactly
     * one tree at that point.
     */
    private static long treeId(String token) {
        return ok(call(token, "tupu/list", Map.of())).getAsJsonArray("data").get(0).getAsJsonObject().get("t_id").getAsLong();
    }
}
