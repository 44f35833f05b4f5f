package app.payment

/** The actions of the event-stream topic request (SseTopicApi.subscribeTopic). */
enum class SseTopicAction(val label: String) {
    RESTORE("RESTORE"),
    END("END")
}
