/*
 * Holds one family-tree node: a required member, an optional spouse and a FamilyLine that is null
 * until setLine is called. Member and spouse are fixed at construction; only the line can change
 * later.
 */
package com.treeview.familytree.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calroza.tree.layout.FamilyLine;

/**
 * 家族树中的一个节点：成员本人、配偶（可无）以及该节点的位置和连线
 */
public class FamilyMemberModel {

    /** 成员显示在左边（配偶在右） */
    public static final int KIND_LEFT = 1;
    /** 成员显示在右边（配偶在左） */
    public static final int KIND_RIGHT = 2;

    private final Member member;
    private final Member spouse;
    /**
     * Assigned after construction, so getLine returns null until then.
     */
    private FamilyLine line;

    public FamilyMemberModel(@NonNull Member member, @Nullable Member spouse) {
        this.member = member;
        this.spouse = spouse;
    }

    @NonNull
    public Member getMember() {
        return member;
    }

    @Nullable
    public Member getSpouse() {
        return spouse;
    }

    @Nullable
    public FamilyLine getLine() {
        return line;
    }

    public void setLine(FamilyLine line) {
        this.line = line;
    }

    public static class Member {

        /**
         * Compared with KIND_LEFT and KIND_RIGHT nowhere here; any int is kept as given.
         */
        private final int kind;
        private final String name;

        public Member(int kind, String name) {
            this.kind = kind;
            this.name = name;
        }

        public int getKind() {
            return kind;
        }

        public String getName() {
            return name;
        }
    }
}
