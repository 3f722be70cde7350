/*
 * Feeds a RecyclerView one card per squad member, from a list given at construction. RecyclerView
 * first calls onCreateViewHolder, which inflates squad_member_row and caches its child views in a
 * MemberViewHolder. It then calls onBindViewHolder, which casts the holder back and fills it from
 * the member at that position. Only the list reference is kept, so changes to the list show only
 * after the owner notifies the adapter.
 */
package com.calnetia.pitchinvadersapp.Misc;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnetia.pitchinvadersapp.Models.SubPojos.SquadMember;
import com.calnetia.pitchinvadersapp.R;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

public class SquadMembersAdapter extends RecyclerView.Adapter {

    private List<SquadMember> members;

    public SquadMembersAdapter(List<SquadMember> members){
        this.members = members;

    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a MemberViewHolder for every viewType.
        bindMemberRow((MemberViewHolder) holder, position);
    }

    public void bindMemberRow(MemberViewHolder viewHolder, int currentPosition){
            SquadMember currentMember = members.get(currentPosition);
            viewHolder.nameText.setText(currentMember.getUsername());
            viewHolder.pointsText.setText(currentMember.getPoints());
            // toString is called on the rank, so a member with no rank throws NullPointerException
            // during binding.
            viewHolder.rankText.setText(currentMember.getRank().toString());
            viewHolder.contributionText.setText(currentMember.getContribution());
            // parseColor accepts only #RRGGBB or #AARRGGBB forms and throws
            // IllegalArgumentException on anything else, so a malformed member colour fails the
            // whole bind.
            viewHolder.shirtIcon.setColorFilter(Color.parseColor(currentMember.getColor()));

            // Visibility is reset before the check because holders are recycled. Without the
            // reset, a row reused from a captain would keep showing the icon for a non-captain.
            viewHolder.captainIcon.setVisibility(View.GONE);
            if(currentMember.getCaptain()){
                viewHolder.captainIcon.setVisibility(View.VISIBLE);
            }

            // Same reset for the king icon, which is shown only when the member's level is exactly
            // 0.
            viewHolder.kingIcon.setVisibility(View.GONE);
            if(currentMember.getLevel() == 0){
                viewHolder.kingIcon.setVisibility(View.VISIBLE);
            }


    }

    public MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false so the row takes the parent's layout params while RecyclerView
        // does the attaching itself.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.squad_member_row, parent, false);

        return new MemberViewHolder(mView);
    }

    /**
     * Finds each child view once per inflated row, so each rebind sets values without calling
     * findViewById again.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder{

        public CardView card;
        public TextView nameText;
        public TextView rankText;
        public TextView pointsText;
        public TextView contributionText;
        public IconicsImageView shirtIcon;
        public IconicsImageView contributionIcon;
        public IconicsImageView captainIcon;
        public IconicsImageView kingIcon;

        public MemberViewHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.single_member_card);
            nameText = itemView.findViewById(R.id.squad_member_name);
            rankText = itemView.findViewById(R.id.squad_member_rank);
            pointsText = itemView.findViewById(R.id.squad_member_points);
            contributionText = itemView.findViewById(R.id.squad_member_contribution);
            shirtIcon = itemView.findViewById(R.id.t_shirt);
            contributionIcon = itemView.findViewById(R.id.contribution_icon);
            captainIcon = itemView.findViewById(R.id.captain_icon);
            kingIcon = itemView.findViewById(R.id.king_icon);
        }
    }
}
