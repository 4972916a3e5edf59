package com.renbevia.slotes.thirdview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.adapters.RecyclerViewAdapter;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.entities.slots.GameItem;
import com.renbevia.slotes.entities.slots.GameTypesEnum;

import java.util.List;

/**
 * The lobby's game strip: a title with a "see all" control over a horizontal list of game cards.
 * A card tap opens the play options for its game; "see all" opens the games screen of the strip's
 * type.
 */
public class HorizontalGameItem extends LinearLayout {

    private final TextView title;
    private final RecyclerViewAdapter adapter;
    private GameTypesEnum gameType;

    public HorizontalGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_horizontal_game_item, this);
        title = (TextView) findViewById(R.id.horizontal_game_title);

        RecyclerView list = (RecyclerView) findViewById(R.id.horizontal_game_list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new RecyclerViewAdapter(context);
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewAdapter.ItemHolder item, int position) {
                // The holder's tag is the game it shows, so a card whose position is being
                // updated still opens its own game.
                ViewController.getViewController().playOptionClick(getContext(), (GameItem) item.getTag());
            }
        });
        list.setAdapter(adapter);

        findViewById(R.id.horizontal_game_see_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewController.getViewController().startGameActivity(getContext(), gameType, false);
            }
        });
    }

    public void setTitle(String gameTitle, GameTypesEnum type) {
        title.setText(gameTitle);
        gameType = type;
    }

    /**
     * Shows these games; null (before the first reply) shows none.
     */
    public void updateView(List<GameItem> games) {
        adapter.setGameItemList(games);
        adapter.notifyDataSetChanged();
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }
}
