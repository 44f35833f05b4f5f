package model

/** The link of a push message ("l" in its data) and the link's type ("lt"). */
class PushLink {
    var link: String = ""
    var linkType: String = ""
}
