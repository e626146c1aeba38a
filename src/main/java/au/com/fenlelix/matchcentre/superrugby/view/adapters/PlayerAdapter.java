/*
 * Shows a team line-up as rows that each pair a home player with an away player, and opens player
 * stats when either side is tapped. Each item in mItems is a PlayerVO array whose index 0 is the
 * home player and index 1 the away player, and either may be null. buildItemView inflates a row,
 * attaches one click listener per side and tags the row with a ViewHolder. recycleItemView then
 * tags each side's holder layout with its current player, which is what the listeners read when
 * clicked. The season id given to the constructor is sent with every stats launch.
 */
package au.com.fenlelix.matchcentre.superrugby.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.fenlelix.components.tracking.PageImpression;
import au.com.fenlelix.components.utils.Utils;
import au.com.fenlelix.components.view.adapters.AdListAdapter;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.activities.PlayerStatsActivity;
import au.com.fenlelix.matchcentre.superrugby.model.lineup.PlayerVO;

import java.util.ArrayList;

public class PlayerAdapter extends AdListAdapter {
	
	
	private LayoutInflater mInflater;
	/**
	 * Each array must hold at least two elements, since recycleItemView reads indexes 0 and 1
	 * without a length check.
	 */
	private ArrayList<PlayerVO[]> mItems;
	/**
	 * Fixed at construction and sent as the seasonId extra on every stats intent.
	 */
	private int mSeasonId;
	
	public PlayerAdapter(Context context, int textViewResourceId, ArrayList<PlayerVO[]> items,String area, int seasonId) {
		// Passes the numbers 2 and 7 and the area to the base class, the same values the fixture
		// adapter uses.
		super(context, R.layout.list_ad_view, R.id.ad_web_view, items,2,7,area);
		mItems = items;
		mInflater = LayoutInflater.from(context);
		this.mSite = "MCN.APP.ANDROID.FENLELIX.SUPERRUGBY";
		mSeasonId = seasonId;
	}


	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}


	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	/**
	 * Keeps the row's views plus the two listeners built with it, so each listener is created once
	 * per row view and reused across binds.
	 */
	class ViewHolder {
		RelativeLayout  homeHolder;
		RelativeLayout awayHolder;
		View.OnClickListener homeClickListener;
		View.OnClickListener awayClickListener;
		TextView homeTeamPlayerNameTxt;
		TextView awayTeamPlayerNameTxt;
		TextView homePositionTxt;
		TextView awayPositionTxt;
		
		TextView awayNumberTxt;
		TextView homeNumberTxt;
		
		TextView homeNumberIndicatorTxt;
		TextView awayNumberIndicatorTxt;
	}
	
	@Override
	protected View buildItemView(int position, ViewGroup parent) {
		
		View convertView =  mInflater.inflate(R.layout.lineup_list_item,parent,false);
		
		ViewHolder viewHolder = new ViewHolder();
		// The listener reads the player from the clicked view's tag at click time rather than
		// capturing one, so it follows whatever player the row was last bound to. A null tag, set
		// for an empty side, makes the tap do nothing.
		viewHolder.homeClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final PlayerVO player = (PlayerVO) v.getTag();
				if (player != null) {
					System.out.println("HOME CLICKED " + player.getName());
					Intent playerIntent = new Intent(getContext() , PlayerStatsActivity.class);
					// Extras are playerId from the tapped player, seasonId from this adapter, and
					// piBytes, a serialized PageImpression built from fixed strings.
					playerIntent.putExtra("playerId", player.getId());
					playerIntent.putExtra("seasonId", mSeasonId);
					playerIntent.putExtra("piBytes", Utils.serializeObject(new PageImpression(new String[]{"rugby", "super_rugby", "match_centre" ,"squads", "player_stats"},"index+stats", "player_stats")));
					getContext().startActivity(playerIntent);
				}
			}
			
		};
		
		// Identical to the home listener apart from the logged text.
		viewHolder.awayClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final PlayerVO player = (PlayerVO) v.getTag();
				if (player != null) {
					System.out.println("AWAY CLICKED " + player.getName());
					
					Intent playerIntent = new Intent(getContext() , PlayerStatsActivity.class);
					playerIntent.putExtra("playerId", player.getId());
					playerIntent.putExtra("seasonId", mSeasonId);
					playerIntent.putExtra("piBytes", Utils.serializeObject(new PageImpression(new String[]{"rugby", "super_rugby", "match_centre" ,"squads", "player_stats"},"index+stats", "player_stats")));
					getContext().startActivity(playerIntent);
				
				}
			}
			
			
		};
		viewHolder.homeHolder = (RelativeLayout)convertView.findViewById(R.id.homePlayerHolder);
		viewHolder.awayHolder = (RelativeLayout)convertView.findViewById(R.id.awayPlayerHolder);
		
		// Clicks are bound to the side holder layouts, so the tag read in onClick is the one
		// recycleItemView sets on homeHolder or awayHolder.
		viewHolder.homeHolder.setOnClickListener(viewHolder.homeClickListener);
		viewHolder.awayHolder.setOnClickListener(viewHolder.awayClickListener);

		viewHolder.homeTeamPlayerNameTxt = (TextView)convertView.findViewById(R.id.homeTeamPlayerNameTxt);
		viewHolder.awayTeamPlayerNameTxt = (TextView)convertView.findViewById(R.id.awayTeamPlayerNameTxt);
		
		viewHolder.homePositionTxt = (TextView)convertView.findViewById(R.id.homePlayerPositionTxt);
		viewHolder.awayPositionTxt = (TextView)convertView.findViewById(R.id.awayPlayerPositionTxt);
		
		viewHolder.awayNumberTxt = (TextView)convertView.findViewById(R.id.awayNumberTxt);
		viewHolder.homeNumberTxt = (TextView)convertView.findViewById(R.id.homeNumberTxt);
		
		viewHolder.homeNumberIndicatorTxt = (TextView)convertView.findViewById(R.id.homeNumberIndicatorTxt);
		viewHolder.awayNumberIndicatorTxt = (TextView)convertView.findViewById(R.id.awayNumberIndicatorTxt);
		
		convertView.setTag(viewHolder);
		return convertView;
	}

	
	@Override
	protected void recycleItemView(View convertView,
			int itemIndex) {
		ViewHolder viewHolder = (ViewHolder)convertView.getTag();
	
		PlayerVO[] playerPair = mItems.get(itemIndex);

		PlayerVO homePlayer = playerPair[0];
		PlayerVO awayPlayer = playerPair[1];

		// Tags are set before the null checks, so an empty side clears the previous player from a
		// reused row and its taps become no-ops.
		viewHolder.homeHolder.setTag(homePlayer);
		viewHolder.awayHolder.setTag(awayPlayer);
		
		if(homePlayer != null) {
			viewHolder.homeTeamPlayerNameTxt.setVisibility(View.VISIBLE);
			viewHolder.homePositionTxt.setVisibility(View.VISIBLE);
			viewHolder.homeNumberTxt.setVisibility(View.VISIBLE);
			viewHolder.homeNumberIndicatorTxt.setVisibility(View.VISIBLE);
			
			
			viewHolder.homeTeamPlayerNameTxt.setText(homePlayer.getName());
			viewHolder.homePositionTxt.setText(homePlayer.getPosition());
			viewHolder.homeNumberTxt.setText(homePlayer.getJumperNo());
			
		}
		else {
			// INVISIBLE rather than GONE keeps the empty side's space, so the other side stays in
			// its column; the old text remains in the hidden views but cannot be seen.
			viewHolder.homeTeamPlayerNameTxt.setVisibility(View.INVISIBLE);
			viewHolder.homePositionTxt.setVisibility(View.INVISIBLE);
			viewHolder.homeNumberTxt.setVisibility(View.INVISIBLE);
			viewHolder.homeNumberIndicatorTxt.setVisibility(View.INVISIBLE);
		}
		
		if(awayPlayer != null) {
			viewHolder.awayTeamPlayerNameTxt.setVisibility(View.VISIBLE);
			viewHolder.awayPositionTxt.setVisibility(View.VISIBLE);
			viewHolder.awayNumberTxt.setVisibility(View.VISIBLE);
			viewHolder.awayNumberIndicatorTxt.setVisibility(View.VISIBLE);
			
			viewHolder.awayTeamPlayerNameTxt.setText(awayPlayer.getName());
			viewHolder.awayPositionTxt.setText(awayPlayer.getPosition());
			viewHolder.awayNumberTxt.setText(awayPlayer.getJumperNo());
			
		}
		else {
			
			// Away side mirrors the home handling, hiding its four text views while keeping their
			// space.
			viewHolder.awayTeamPlayerNameTxt.setVisibility(View.INVISIBLE);
			viewHolder.awayPositionTxt.setVisibility(View.INVISIBLE);
			viewHolder.awayNumberTxt.setVisibility(View.INVISIBLE);
			viewHolder.awayNumberIndicatorTxt.setVisibility(View.INVISIBLE);
		}
	
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are skipped rather than forwarded to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
