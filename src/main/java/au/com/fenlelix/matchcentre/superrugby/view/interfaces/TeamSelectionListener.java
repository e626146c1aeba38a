/*
 * Callback through which a chosen TeamVO is handed to a listener.
 */
package au.com.fenlelix.matchcentre.superrugby.view.interfaces;

import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;

public interface TeamSelectionListener {
	public void teamSelected(final TeamVO teamVO);
}
