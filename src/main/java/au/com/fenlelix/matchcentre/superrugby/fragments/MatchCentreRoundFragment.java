/*
 * Shows the matches of one round. newInstance stores the chosen RoundVO in the fragment arguments,
 * onCreate reads it back, and onCreateView builds a MatchCentreModel for that round, wraps it in a
 * list view and starts loading.
 */
package au.com.fenlelix.matchcentre.superrugby.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.fenlelix.matchcentre.superrugby.model.matchcentre.MatchCentreModel;
import au.com.fenlelix.matchcentre.superrugby.model.matchcentre.RoundVO;
import au.com.fenlelix.matchcentre.superrugby.model.matchcentre.RoundsModel;
import au.com.fenlelix.matchcentre.superrugby.view.MatchCentreRoundListView;

public class MatchCentreRoundFragment extends Fragment
{
    protected static final String ROUND = "round";
    private RoundVO mRound;

    /**
     * round is a 0-based index into getRounds(), and an index outside the list throws. Because the
     * round is kept in the arguments Bundle, it is still there when the system recreates the
     * fragment.
     */
    public static final MatchCentreRoundFragment newInstance(RoundsModel roundsModel, int round)
    {
        MatchCentreRoundFragment fragment = new MatchCentreRoundFragment();
        Bundle bundle = new Bundle();
        RoundVO roundVO = roundsModel.getRounds().get(round);
        bundle.putSerializable(ROUND, roundVO);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mRound = (RoundVO) getArguments().getSerializable(ROUND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A new model is made each time the view is created. It is handed to the list view before
        // update is called.
        MatchCentreModel mcModel =  new MatchCentreModel(getActivity(), mRound);
        MatchCentreRoundListView view = new MatchCentreRoundListView(getActivity(), mcModel);
        mcModel.update();
        return view;

    }
}
