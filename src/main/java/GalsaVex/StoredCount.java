package GalsaVex;

/** The query count and the date it was started on, as the limit file holds them. */
class StoredCount {

  final int count;
  final String date;

  StoredCount(int count, String date) {
    this.count = count;
    this.date = date;
  }
}
