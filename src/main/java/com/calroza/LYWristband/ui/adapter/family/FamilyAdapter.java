/*
 * Renders a family page as one list that mixes title rows and entry rows. Types 1 and 2 both use
 * the top layout and show only a title. Type 0 uses the entry layout and fills it from either a
 * member object or a device object held by the entity. The signed-in member id is read once at
 * construction and used to tag that member's own row.
 */
package com.calroza.LYWristband.ui.adapter.family;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.family.FamilyDeviceDTO;
import com.calroza.LYWristband.entity.family.FamilyMemberDTO;
import com.calroza.LYWristband.entity.family.FamilyMultiEntity;
import com.calroza.LYWristband.http.glide.GlideApp;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class FamilyAdapter extends BaseMultiItemQuickAdapter<FamilyMultiEntity, BaseViewHolder> {

    /**
     * Read from MMKV key SP_MEMBER_ID, defaulting to 0 when unset; it is not re-read after
     * construction.
     */
    private final int memberId;

    public FamilyAdapter(List<FamilyMultiEntity> list) {
        super(list);
        memberId = MMKV.defaultMMKV().getInt("SP_MEMBER_ID", 0);
        // Taps on the add button reach the page through the child click listener.
        addChildClickViewIds(R.id.btn_add);
        addItemType(1, R.layout.family_top_item);
        addItemType(2, R.layout.family_top_item);
        addItemType(0, R.layout.family_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, FamilyMultiEntity item) {
        switch (item.getItemType()) {
            case 0:
                if (item.getObj() instanceof FamilyMemberDTO) {
                    FamilyMemberDTO obj = (FamilyMemberDTO) item.getObj();
                    // Loads the avatar cropped to a circle and shows the default portrait if
                    // loading fails.
                    GlideApp.with(getContext())
                            .load(obj.getMemberImg())
                            .apply(new RequestOptions().error(R.drawable.default_head_portrait))
                            .circleCrop()
                            .into((ImageView) holder.getView(R.id.iv_icon));

                    // When the stored id equals the row's member id (for example both 12), the
                    // name gets the self marker suffix.
                    if (memberId == obj.getMemberId()) {
                        holder.setText(R.id.tv_name, obj.getMemberName() + "(我)");
                    } else {
                        holder.setText(R.id.tv_name, obj.getMemberName());
                    }
                    // Member types 1, 2 and 3 map to the creator, administrator and member labels;
                    // other values leave tv_type untouched.
                    switch (obj.getMemberType()) {
                        case 1:
                            holder.setText(R.id.tv_type, "家庭创建者");
                            break;
                        case 2:
                            holder.setText(R.id.tv_type, "管理员");
                            break;
                        case 3:
                            holder.setText(R.id.tv_type, "成员");
                            break;
                    }
                } else if (item.getObj() instanceof FamilyDeviceDTO) {
                    FamilyDeviceDTO obj = (FamilyDeviceDTO) item.getObj();
                    GlideApp.with(getContext())
                            .load(obj.getIconUrl())
                            .apply(new RequestOptions().error(R.drawable.default_head_portrait))
                            .circleCrop()
                            .into((ImageView) holder.getView(R.id.iv_icon));
                    // Device rows carry no role, so the type label is cleared.
                    holder.setText(R.id.tv_type, "");
                    holder.setText(R.id.tv_name, obj.getNickName());
                }
                break;
            case 1:
            case 2:
                holder.setText(R.id.tv_title, item.getTitle());
                break;
        }
    }
}
