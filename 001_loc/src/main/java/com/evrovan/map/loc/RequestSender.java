package com.evrovan.map.loc;

class RequestSender {
  private static HttpPoster defaultStore;

  /**
   * store starts as the default poster, and defaultStore keeps that instance even if store is
   * reassigned.
   */
  static HttpPoster store = defaultStore = new HttpPoster();
  
  static LogPrinter config = null;
}
