/*
 * Provides a full-screen game search made of a SearchView and a grid of results. Once a query has
 * three or more characters after trimming, it is URL-encoded and sent through NetworkController.
 * Results appear when setGameItemsArray stores a list and updateAllViewsGames binds it on the main
 * activity's UI thread, discarding it if the query has become too short in the meantime. A shorter
 * query clears the grid at once. The close and back icons hide the keyboard and go back through
 * the main activity, except that the close icon first clears a non-empty query.
 */
package com.renbevia.slotes.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.adapters.GamesListAdapter;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.entities.slots.GameItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchFragment extends Fragment {
    private RelativeLayout relativeLayout;
    private TextView noGamesTxtSearchFragment;
    private ArrayList<GameItem> gameItemsArray;
    private ImageView backSeearch;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private GamesListAdapter gamesAdapter;
    private EditText searchEditText;

    public static SearchFragment newInstance() {
        // The static flag is set at creation; the instance registers with ViewController when its
        // view is made, which a fragment recreated by the system also does.
        MainActivity.isSearchFragment = true;
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(new Bundle());
        return searchFragment;
    }

    private SearchView searchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ViewController.getViewController().setSearchFragment(this);
        searchView = (SearchView) view.findViewById(R.id.search_frag);
        // Expanding the view here shows the query field at once instead of the collapsed search
        // icon.
        searchView.setIconified(false);


        backSeearch = (ImageView) view.findViewById(R.id.back_search);

        recyclerView = (RecyclerView) view.findViewById(R.id.game_items_list_view_search_fragment);

        noGamesTxtSearchFragment = (TextView) view.findViewById(R.id.no_games_txt_search_fragment);
// Remove full screen search mode
        int options = searchView.getImeOptions();
        // OR-ing keeps the options already set while adding the no-extract flag.
        searchView.setImeOptions(options | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        relativeLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);

        // Top padding equal to the status bar height keeps the content below that bar; the padding
        // is 0 when the dimension is not found.
        relativeLayout.setPadding(0, getStatusBarHeight(), 0, 0);


        View searchPlate = searchView.findViewById(android.support.v7.appcompat.R.id.search_plate);
        // Resource 0 removes the plate's default background.
        searchPlate.setBackgroundResource(0);
        searchView.setQueryHint(getResources().getString(R.string.toolbar_title_search));
        searchEditText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setHint(getResources().getString(R.string.toolbar_title_search));
        searchEditText.setTextColor(getResources().getColor(R.color.search_text));
        searchEditText.setHintTextColor(getResources().getColor(R.color.search_text));

        ImageView searchCloseBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchCloseBtn.setImageResource(R.drawable.icon_close);
        searchCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty query after trimming means the user is leaving the screen; otherwise
                // the tap only clears the text and keeps the view expanded.
                if (searchView.getQuery().toString().trim().length() == 0) {
                    System.out.println("MAINACT: " + ViewController.getViewController().getMainActivity());
                    hideKeyboard();
                    ViewController.getViewController().getMainActivity().windowFocusChanged();
                    ViewController.getViewController().getMainActivity().onBackPressed();
                } else {
                    // Setting the query to empty fires onQueryTextChange with an empty string,
                    // which clears the grid and restores the search background.
                    searchView.setQuery("", true);
                    searchView.setIconified(false);
                    relativeLayout.setBackgroundColor(getResources().getColor(R.color.searchBackground));
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchEditText.clearFocus();
                // Returning false leaves SearchView's own submit handling in place; no request is
                // made here, because requests follow each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Length is counted after trimming: "  ab " has two characters and only clears the
                // grid, while "a b" has three and is sent, encoded as "a+b".
                newText = newText.trim();
                if (newText.length() >= 3) {
                    try {
                        // Java platforms always provide UTF-8, so the catch only logs; if it were
                        // reached, the trimmed text would be sent unencoded.
                        newText = URLEncoder.encode(newText, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    NetworkController.getNetworkController().getSearchRezult(newText);
                    relativeLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.myToolBarBackground));
                } else {
                    // gamesAdapter is assigned further down in onCreateView, before any typing can
                    // reach this listener.
                    gamesAdapter.setGameItemList(new ArrayList<GameItem>());
                    relativeLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.searchBackground));
                    noGamesTxtSearchFragment.setVisibility(View.GONE);
                }
                return false;
            }
        });

        backSeearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ViewController.getViewController().getMainActivity().onBackPressed();
                ViewController.getViewController().getMainActivity().windowFocusChanged();
            }
        });

        // Starts with a null list, so the grid is empty until updateAllViewsGames binds the first
        // result list.
        gamesAdapter = new GamesListAdapter(getActivity(), null);

        // Three columns when DataController.isMobile() is true, five otherwise.
        if (DataController.isMobile()) {
            mLayoutManager = new GridLayoutManager(getContext(), 3);
        } else {
            mLayoutManager = new GridLayoutManager(getContext(), 5);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(gamesAdapter);

        return view;
    }

    private void hideKeyboard() {
        // Only hide when a view has focus
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            // The focused view supplies the window token that the input manager needs to close the
            // keyboard.
            InputMethodManager inputManager = (InputMethodManager) ViewController.getViewController().getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public ArrayList<GameItem> getGameItemsArray() {
        return gameItemsArray;
    }

    public void setGameItemsArray(ArrayList<GameItem> gameItemsArray) {
        this.gameItemsArray = gameItemsArray;
    }

    /**
     * Does nothing if ViewController has no main activity; otherwise the binding runs on that
     * activity's UI thread, so this method may be called from any thread.
     */
    public void updateAllViewsGames() {
        if (ViewController.getViewController().getMainActivity() != null) {
            ViewController.getViewController().getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A reply that comes after the query fell below three characters is dropped.
                    if (searchView.getQuery().toString().trim().length() < 3) {
                        return;
                    }
                    gamesAdapter.setGameItemList(gameItemsArray);
                    // The adapter gets the list as it is, while a null or empty list also shows
                    // the no-games text.
                    if (gameItemsArray != null && gameItemsArray.size() != 0) {
                        noGamesTxtSearchFragment.setVisibility(View.GONE);
                    } else {
                        noGamesTxtSearchFragment.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

    }

    //for dynamically getting statusbar height
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension by name; getIdentifier returns 0
        // when it is absent, and the result then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
