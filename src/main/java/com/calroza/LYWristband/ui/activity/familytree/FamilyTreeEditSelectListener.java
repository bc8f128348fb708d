/*
 * Applies a family picked in FamilySelectActivity to the edit screen: it stores the id, shows the
 * name and re-saves the tree after 1 ms so the server gets the change; a cancelled pick changes
 * nothing.
 */
package com.calroza.LYWristband.ui.activity.familytree;

public class FamilyTreeEditSelectListener implements FamilySelectActivity.FamilySelectListener {

    private final FamilyTreeEditActivity activity;

    public FamilyTreeEditSelectListener(FamilyTreeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int familyId, String familyName) {
        FamilyTreeEditActivity.setFamilyId(this.activity, familyId);
        FamilyTreeEditActivity.getFamilyNameView(this.activity).setText(familyName);
        FamilyTreeEditActivity.requestNameUpdate(this.activity, 1);
    }

    @Override
    public void onCancel() {

    }
}
