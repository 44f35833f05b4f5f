package model

/** The mission navigation's looks: resting, being dragged, over the delete box. */
enum class ViewMode {
    Default, Move, Delete
}
