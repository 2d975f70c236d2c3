/* Stand-in for Google Play Games: what is submitted is kept on the client (see GoogleApiClient). */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

	public static final class Leaderboards {

		public static void submitScore(final GoogleApiClient client, final String leaderboardId, final long score) {
			// This keeps the best score on the client; the real call sends it to the Play Games
			// service.
			client.leaderboards.merge(leaderboardId, score, Math::max);
		}
	}

	public static final class Achievements {

		public static void increment(final GoogleApiClient client, final String achievementId, final int steps) {
			client.achievements.merge(achievementId, steps, Integer::sum);
		}

		public static Intent getAchievementsIntent(final GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}
}
