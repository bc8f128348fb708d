/*
 * Receives the result of the family picker opened from FamilyTreeAddActivity. A selection stores
 * the id, which submitForm needs to be non-zero, and shows the family name; a cancel changes
 * nothing.
 */
package com.calroza.LYWristband.ui.activity.familytree;

public class FamilySelectHandler implements FamilySelectActivity.FamilySelectListener {
    public final FamilyTreeAddActivity activity;
    public FamilySelectHandler(FamilyTreeAddActivity activity){this.activity = activity;};

    @Override
    public void onSelected(int id, String name) {
        FamilyTreeAddActivity.setSelectedFamilyId(activity, id);
        FamilyTreeAddActivity.getTvFamilyName(activity).setText(name);
    }

    @Override
    public void onCancel() {

    }
}
