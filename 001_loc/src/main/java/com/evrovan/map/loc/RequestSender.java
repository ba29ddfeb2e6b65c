package com.evrovan.map.loc;

class RequestSender {
  private static HttpPoster defaultPoster;

  /**
   * poster starts as the default poster, and defaultPoster keeps that instance even if poster is
   * reassigned.
   */
  static HttpPoster poster = defaultPoster = new HttpPoster();
  
  static LogPrinter config = null;
}
