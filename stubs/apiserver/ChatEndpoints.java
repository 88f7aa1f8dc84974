/*
 * The API server stand-in's endpoints of the price-compare and chat jobs: price requests (sessions),
 * clerks' offers on them, the messages of each chat, the mail fetch, call transfer and goods
 * comments, seeded from stubs/apiserver/data.json. See ApiServer.
 */
package apiserver;

final class ChatEndpoints {
	static void register(final ApiServer server) {
	}
}
