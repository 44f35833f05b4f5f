package io.selvedex.sdk.inappmessage;

/*
 * The tables of the in-app message database (InAppMessageDbHelper holds one of each); their
 * columns are the ones InAppMessageDbHelper.onCreate writes.
 */
final class InAppMessageTable {
}

final class TriggersTable {
}

final class AvailableTimeTable {
}

final class UnavailableTimeTable {
}

final class CurrentFrequencyTable {
}

final class ImageTable {
}
