package selsarex.common;

/**
   Asks a server for the files whose names hold every term.
 */
public class SearchRequest extends Message
{
  //The terms that each name found must hold.
  String[] terms;
  //The most results to send back.
  int maxResults;
  //The searching client, whose own files are left out.
  Host host;


  /**
     Returns the terms searched for.
   */
  public String[] getTerms()
  {
    return (terms);
  }


  /**
     Returns the most results to send back.
   */
  public int getMaxResults()
  {
    return (maxResults);
  }


  /**
     Returns the searching client.
   */
  public Host getHost()
  {
    return (host);
  }


  /**
     Creates the request of the client host for at most maxResults files
     matching the terms.
   */
  public SearchRequest(String[] terms, int maxResults, Host host)
  {
    this.terms = terms;
    this.maxResults = maxResults;
    this.host = host;
  }
}
