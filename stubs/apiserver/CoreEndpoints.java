/*
 * The API server stand-in's endpoints of the start and main-tab jobs: the unpaid order of the home
 * tab, the account tab's figures, the push id, the discover tab's articles (and their pages), and
 * the business order of a push. See ApiServer.
 */
package apiserver;

final class CoreEndpoints {
	static void register(final ApiServer server) {
	}
}
