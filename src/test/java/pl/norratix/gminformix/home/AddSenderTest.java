/*
 * Drives the add-sender screen of a freshly started home through the host activity's navigation.
 * Each test begins on that screen once its loading indicator is gone, picks senders by the names
 * their rows show, and then checks two things: the sender as Realm stores it, and what the stub
 * server recorded. The server's lists are read under synchronized (server), as in every test here.
 * The seeded towns, senders and server come from HomeTestSupport's setUp, which runs before this
 * class's @Before.
 */
package pl.norratix.gminformix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import io.realm.Realm;
import norratix.groups_only.R;
import pl.norratix.gminformix.data.model.RealmSender;
import pl.norratix.gminformix.data.model.RealmVote;
import pl.norratix.gminformix.navigation.AddSenderFragment;
import pl.norratix.gminformix.navigation.HostActivity;

public class AddSenderTest extends HomeTestSupport {
	/**
	 * The name the sender's row shows. Clicking it opens group selection for that sender.
	 */
	private static final String POLICE = "Komenda Powiatowa Policji w Piasecznie";
	private HostActivity activity;

	@Before
	public void openSenderList() throws Exception {
		activity = startHome();
		click(activity, "+ Dodaj nadawcę");
		assertEquals(R.id.addSenderFragment, nav(activity).getCurrentDestination().getId());
		// Waiting until the loading indicator is gone keeps the clicks below from looking through
		// a list that is not filled yet.
		waitFor(() -> !((AddSenderFragment) current(activity)).isLoadingShown());
	}

	/**
	 * The id of the navigation destination shown now, compared with the R.id destination ids.
	 */
	private int destination() {
		return nav(activity).getCurrentDestination().getId();
	}

	@Test
	public void aSenderIsAddedWithTheGroupsChosen() throws Exception {
		// The POLICE row is clicked only after "Policja" has been clicked, which is what makes it
		// found.
		click(activity, "Policja");
		click(activity, POLICE);
		assertEquals(R.id.groupsSelectionFragment, destination());
		click(activity, "Komunikaty policji");
		// Saving sends the chosen groups to the server and returns to the add-sender screen, as
		// asserted below.
		activity.findViewById(R.id.groups_save).performClick();
		idle();

		// stored returns a copy taken out of Realm, so its fields can still be read after its
		// Realm has closed.
		RealmSender police = stored(PIASECZNO, "kpp-piaseczno");
		assertTrue(police.getHasSelected());
		assertEquals(1, police.getSelectedCount());
		assertTrue(police.getGroups().get(0).isSelected());
		JsonObject subscription = awaitSubscription(server, "kpp-piaseczno");
		// Only the one group clicked, g5, reaches the server.
		assertEquals("[\"g5\"]", subscription.get("groups").toString());
		assertEquals(R.id.addSenderFragment, destination());
		// Going back from add-sender lands on home, whose Piaseczno page must now show the new
		// tile.
		activity.onBackPressed();
		idle();
		assertNotNull(withText(townPage(activity, "Piaseczno").requireView(), POLICE));
	}

	@Test
	public void searchKeepsTheSendersWhoseNameOrKeywordMatches() {
		SearchView search = (SearchView) ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar))
				.getMenu().findItem(R.id.action_search).getActionView();
		search.setQuery("odpady", false);
		idle();
		RecyclerView list = activity.findViewById(R.id.senders_list);
		assertEquals(1, list.getAdapter().getItemCount());
		assertNotNull(withText(list, "Odbiór odpadów Piaseczno"));
	}

	@Test
	public void aChosenGokSenderIsDeletedAfterConfirmation() throws Exception {
		try (Realm realm = Realm.getDefaultInstance()) {
			// The gok sender is marked chosen straight in Realm. The screen is then left and
			// opened again so that it reads the change.
			realm.executeTransaction(r -> r.where(RealmSender.class).equalTo("senderId", "gok-piaseczno").findFirst().setHasSelected(true));
		}
		activity.onBackPressed();
		idle();
		click(activity, "+ Dodaj nadawcę");
		click(activity, "Odbiór odpadów Piaseczno");
		// Clicking a chosen gok sender asks for deletion in a dialog tagged "tag:deleteGok" among
		// the current screen's child fragments. Its positive button confirms.
		DialogFragment dialog = (DialogFragment) current(activity).getChildFragmentManager().findFragmentByTag("tag:deleteGok");
		((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertFalse(stored(PIASECZNO, "gok-piaseczno").getHasSelected());
		// The deletion reaches the server as this sender's subscription with an empty groups
		// array.
		assertEquals(0, awaitSubscription(server, "gok-piaseczno").getAsJsonArray("groups").size());
	}

	@Test
	public void aVoteForAnInactiveSenderReachesTheServer() throws Exception {
		activity.findViewById(R.id.inactive_next).performClick();
		idle();
		assertEquals(R.id.voteForSenderFragment, destination());
		for (int i = 0; i < 10; i++) idle(); // the prompt's delayed start comes after the screen is left
		click(activity, "Spółdzielnia Mieszkaniowa Piaseczno");

		// First the server's vote count for sm-piaseczno must become exactly 1, read under its
		// lock. Then the stored vote must be both voted and synced.
		waitFor(() -> {
			synchronized (server) {
				return StubServerVotes.of(server, "sm-piaseczno") == 1;
			}
		});
		waitFor(() -> {
			try (Realm realm = Realm.getDefaultInstance()) {
				RealmVote vote = realm.where(RealmVote.class).equalTo("senderId", "sm-piaseczno").findFirst();
				return vote.getVoted() && vote.getSynced();
			}
		});
	}
}
