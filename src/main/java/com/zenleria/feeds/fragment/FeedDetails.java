/*
 * Holds the fields of one RSSFeed fragment as an immutable value: __typename and url are required,
 * while id, premium, token and active may be null. Mapper reads the six fields by position from a
 * ResponseReader into the constructor, and marshaller() writes them back in the same order.
 * ChannelDetails.Feed reaches both through its Fragments holder. String form and hash code are
 * cached on first use.
 */
package com.zenleria.feeds.fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Collections;

public class FeedDetails implements GraphqlFragment {
  /**
   * Definition text that the ...FeedDetails spread in ChannelDetails refers to; the fragment
   * applies to RSSFeed objects.
   */
  public static final String FRAGMENT_DEFINITION = "fragment FeedDetails on RSSFeed {\n"
      + "  __typename\n"
      + "  id\n"
      + "  url\n"
      + "  premium\n"
      + "  token\n"
      + "  active\n"
      + "}";

  /**
   * Index order here fixes the read and write order; the optional flag is false only for
   * __typename and url, matching the constructor's null checks, and id here is an optional int,
   * unlike the required string id of ChannelDetails.
   */
  static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forInt("id", "id", null, true, Collections.emptyList()),
      ResponseField.forString("url", "url", null, false, Collections.emptyList()),
      ResponseField.forBoolean("premium", "premium", null, true, Collections.emptyList()),
      ResponseField.forString("token", "token", null, true, Collections.emptyList()),
      ResponseField.forBoolean("active", "active", null, true, Collections.emptyList())
  };

  final String __typename;

  final Integer id;

  final String url;

  final Boolean premium;

  final String token;

  final Boolean active;

  private transient volatile String $toString;

  private transient volatile int $hashCode;

  private transient volatile boolean $hashCodeMemoized;

  /**
   * Throws on a null __typename or url; every other value, null included, is stored unchanged.
   */
  public FeedDetails(String __typename, Integer id, String url,
      Boolean premium, String token, Boolean active) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.id = id;
    this.url = Utils.checkNotNull(url, "url == null");
    this.premium = premium;
    this.token = token;
    this.active = active;
  }

  public String __typename() {
    return this.__typename;
  }

  public Integer id() {
    return this.id;
  }

  public String url() {
    return this.url;
  }

  public Boolean premium() {
    return this.premium;
  }

  public String token() {
    return this.token;
  }

  public Boolean active() {
    return this.active;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    // id, premium and active are boxed values, so a null one is handed to the writer as null
    // rather than unboxed.
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], __typename);
        writer.writeInt($responseFields[1], id);
        writer.writeString($responseFields[2], url);
        writer.writeBoolean($responseFields[3], premium);
        writer.writeString($responseFields[4], token);
        writer.writeBoolean($responseFields[5], active);
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "FeedDetails{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "url=" + url + ", "
          + "premium=" + premium + ", "
          + "token=" + token + ", "
          + "active=" + active
          + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FeedDetails) {
      FeedDetails that = (FeedDetails) o;
      // url is compared directly since the constructor never lets it be null; the other optional
      // fields use null-safe comparisons.
      return this.__typename.equals(that.__typename)
       && (this.id == null ? that.id == null : this.id.equals(that.id))
       && this.url.equals(that.url)
       && (this.premium == null ? that.premium == null : this.premium.equals(that.premium))
       && (this.token == null ? that.token == null : this.token.equals(that.token))
       && (this.active == null ? that.active == null : this.active.equals(that.active));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Six-field multiply-then-XOR combine in wrapping int arithmetic; for example, with id,
    // premium, token and active all null the result is (((1000003 ^ __typename.hashCode()) *
    // 1000003 * 1000003) ^ url.hashCode()) multiplied by 1000003 three more times.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= id == null ? 0 : id.hashCode();
      h *= 1000003;
      h ^= url.hashCode();
      h *= 1000003;
      h ^= premium == null ? 0 : premium.hashCode();
      h *= 1000003;
      h ^= token == null ? 0 : token.hashCode();
      h *= 1000003;
      h ^= active == null ? 0 : active.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Reads in $responseFields order; a null __typename or url from the reader makes the constructor
   * throw instead of returning an instance.
   */
  public static final class Mapper implements ResponseFieldMapper<FeedDetails> {
    @Override
    public FeedDetails map(ResponseReader reader) {
      final String __typename = reader.readString($responseFields[0]);
      final Integer id = reader.readInt($responseFields[1]);
      final String url = reader.readString($responseFields[2]);
      final Boolean premium = reader.readBoolean($responseFields[3]);
      final String token = reader.readString($responseFields[4]);
      final Boolean active = reader.readBoolean($responseFields[5]);
      return new FeedDetails(__typename, id, url, premium, token, active);
    }
  }
}
