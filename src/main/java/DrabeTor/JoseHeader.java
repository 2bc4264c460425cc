package DrabeTor;

import java.util.Vector;

/**
 * Base for JOSE headers; fields hold single values, and toString() builds the JSON unless a
 * serialized form was stored.
 */
abstract class JoseHeader extends HeaderBase
{
	private Tally 		              ctyValue            = new Tally();
	private Tally 		              critValue           = new Tally();
	private Tally 		              jwkValue            = new Tally();
	private Tally 		              jkuValue            = new Tally();
	private Tally 		              kidValue            = new Tally();
	private Tally 		              typValue            = new Tally();
	private Tally 		              x5cValue            = new Tally();
	private Tally 		              x5tValue            = new Tally();
	private Tally 		              x5tS256Value        = new Tally();
	private Tally 		              x5uValue            = new Tally();
	private Tally 		              ivData              = new Tally();
	private Tally 		              tagData             = new Tally();
	private Tally 		              serialized          = new Tally();

	private Vector                        customHeaders       = new Vector();
	private StringList                    requiredCritical    = new StringList();
	private StringList                    supportedCritical   = new StringList();
	
	private StringList                    certificates        = new StringList();
	private Vector                        certificateEntries  = new Vector();
		
	protected Certificate                 owner               = null;
	
	/////////////////////////////////////////////////////////////////////////////
	
	public JoseHeader()
	{	
		// Starts from the same empty state that reset() restores.
		clearAll();
	}

	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds the cty to the JOSE header.
	//
	public void addCty(String cty)
	{
		ctyValue.set(cty);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds the crit to the JOSE header.
	//
	public void addCrit(String crit)
	{
		critValue.set(crit);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds the jwk to the JOSE header.
	//
	public void addJwk(String jwk)
	{
		jwkValue.set(jwk);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds the jku to the JOSE header.
	//
	public void addJku(String jku)
	{
		jkuValue.set(jku);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds the kid data to the JOSE header.
	//
	public void addKid(String kid)
	{
		kidValue.set(kid);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Returns the kid header.
	//
	public String getKid()
	{
		return kidValue.getString();
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds the typ data to the JOSE header.
	//
	public void addTyp(String typ)
	{
		typValue.set(typ);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds the x5c data to the JOSE header.
	//
	public void addX5c(String x5c)
	{
		x5cValue.set(x5c);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds the x5t data to the JOSE header.
	//
	public void addX5t(String x5t)
	{
		x5tValue.set(x5t);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds an encoded x5t thumptprint to the JOSE header.
	//
	public void setX5tEncoded(String x5t)
	{
		// The input is decoded then re-encoded, so the stored thumbprint is in this class's own
		// encoding.
		storeThumbprint(x5t, x5tValue);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds the x5t#S256 data to the JOSE header.
	//
	public void addX5tS256(String x5tS256)
	{
		x5tS256Value.set(x5tS256);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds an encoded x5t#S256 thumprint data to the JOSE header.
	//
	public void setX5tS256Encoded(String x5tS256)
	{
		storeThumbprint(x5tS256, x5tS256Value);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds the x5u data to the JOSE header.
	//
	public void addX5u(String x5u)
	{
		x5uValue.set(x5u);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds the iv header data to the JOSE header.
	//
	public void setIv(byte[] iv)
	{
		ivData.set(iv);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Gets the iv header data from the JOSE header.
	//
	public byte[] getIv()
	{
		return ivData.getBytes();
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds the tag header data to the JOSE header.
	//
	public void setTag(byte[] tag)
	{
		tagData.set(tag);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Gets the tag header data from the JOSE header.
	//
	public byte[] getTag()
	{
		return tagData.getBytes();
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Stores the already serialized form of the JOSE header.
	//
	public void appendSerialized(String serializedHeader)
	{
		serialized.set(serializedHeader);
	}

	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Returns a reference for the list of certificates present in the JOSE header.
	//
	public StringList getCertificates()
	{
		return certificates;
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds a certificate to the list of certificates present in the JOSE header.
	//
	public void addCertificate(String certificate)
	{
		certificates.add(certificate);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Clears the list of certificates present in the JOSE header.
	//
	public void clearCertificates()
	{
		certificates.clear();
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds a trusted certificate entry used when verifying the certificate chain.
	//
	public void addCertificateEntry(String spki)
	{
		// Entries collected here become the trusted set passed to verifyCertificateChain by
		// readCertificates.
		Certificate prov = new Certificate(9, spki, "", "*");

		certificateEntries.add(prov);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Sets the certificate that owns the JOSE header.
	//
	public void setOwner(Certificate owner)
	{
		this.owner = owner;
	}
	
	/////////////////////////////////////////////////////////////////////////////

	public void reset()
	{
		clearAll();
	}

	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds a custom header entry to the JOSE header.
	//
	public void addCustomHeader(String name, String value, int encode)
	{	
		addHeader(customHeaders, name, value, encode);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Sets all custom headers at once.
	//
	public void setCustomHeaders(Vector customHeaders)
	{
		// Copies element references into the existing vector, so later changes to the caller's
		// vector do not affect this header.
		this.customHeaders.clear();
		
		for (int i = 0; i < customHeaders.size(); i++)
		{
			this.customHeaders.add(customHeaders.get(i));
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	//
	// Returns if all critical header attributes are supported.
	//
	public boolean hasValidCritical()
	{
		// With no required critical names this always returns true; otherwise every required name
		// must appear in the supported list.
		if (requiredCritical.size() > 0)
		{
			for (int i = 0; i < requiredCritical.size(); i++)
			{
				if (supportedCritical.indexOf(requiredCritical.getAt(i)) < 0)
				{
					return false;
				}
			}
		}
		
		return true;
	}

	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Method to be implemented by the concrete classes that will fill the list
	 * of custom header attributes to be added to the header.
	 * 
	 * @param nodes - Vector of attributes already pre-initialized.
	 */
	protected abstract void collectHeaders(Vector nodes);
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Returns the JOSE header.
	//
	@Override
	public String toString()
	{
		Tally   encoded = new Tally();
		Tally   utf8    = new Tally();

		// A stored serialized form takes precedence over every individual field and custom header.
		if (serialized.length() > 0)
		{
			/* The header was originally initialized from an already serialized
			 * input string so instead of generating it we'll just copy from that. */
			
			JoseEncoding.decodeText(serialized.getString(), encoded);
			
			return encoded.getString();
		}
		
		Vector           nodes = new Vector();
		
		// Subclass headers come first, so they precede the standard ones in the emitted JSON
		// object.
		collectHeaders(nodes);

		if (typValue.length() > 0)  addHeader(nodes, "typ",     typValue.getString(), 2);
		if (ctyValue.length() > 0)  addHeader(nodes, "cty",     ctyValue.getString(), 2);
		// crit and x5c use encoding 1 while the string-valued headers use 2, so their values are
		// passed through in a different form.
		if (critValue.length() > 0) addHeader(nodes,"crit",    critValue.getString(), 1);
		if (kidValue.length() > 0)  addHeader(nodes, "kid",     kidValue.getString(), 2);
		if (jkuValue.length() > 0)  addHeader(nodes, "jku",     jkuValue.getString(), 2);
		if (jwkValue.length() > 0)  addHeader(nodes, "jwk",     jwkValue.getString(), 2);
		if (x5uValue.length() > 0)  addHeader(nodes, "x5u",     x5uValue.getString(), 2);
		if (x5tValue.length() > 0)  addHeader(nodes, "x5t",     x5tValue.getString(), 2);
		if (x5tS256Value.length() > 0)  addHeader(nodes, "x5t#S256", x5tS256Value.getString(), 2);
		if (x5cValue.length() > 0)  addHeader(nodes,"x5c",     x5cValue.getString(), 1);

		// Binary iv and tag are encoded to text before being added; an empty array omits the
		// header.
		if (ivData.length() > 0) 
		{
			Tally encodedValue = new Tally();
			
			JoseEncoding.encode(ivData.getBytes(), 0, ivData.length(), encodedValue);
			
			addHeader(nodes, "iv", encodedValue.getString(), 2);	
		}
		
		if (tagData.length() > 0)
		{
			Tally encodedValue = new Tally();
			
			JoseEncoding.encode(tagData.getBytes(), 0, tagData.length(), encodedValue);

			addHeader(nodes, "tag", encodedValue.getString(), 2);	
		}
		
		// Custom headers are appended last, after the standard ones; a name already present is
		// added again rather than replaced.
		for (int i = 0; i < customHeaders.size(); i++)
		{
			HeaderNode node = (HeaderNode) customHeaders.get(i);
			
			addHeader(nodes, node.getName(), node.getValue(), node.getEncoding());
		}

		JsonProcessor    o = new JsonProcessor(this, this);

		o.beginObject();

		for (int i = 0; i < nodes.size(); i++)
		{
			HeaderNode node = (HeaderNode) nodes.get(i);
			
			o.addProperty(node.getName(), node.getValue(), node.getEncoding());
		}
				
		o.endObject();

		utf8.set(o.getOutput());

		return utf8.getString();
	}

	/////////////////////////////////////////////////////////////////////////////

	public void writeSerialized(Tally buffer)
	{
		// The stored serialized text is written as is; otherwise the generated JSON is encoded.
		if (serialized.length() > 0)
		{
			/* Note: we're already serialized, so write that directly without re-encoding. */
			
			buffer.set(serialized.getString(), serialized.length());
		}
		else
		{
			JoseEncoding.encode(this.toString(), buffer); 
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////

	/**
	 * If "x5c" is present in the JOSE header, this method extracts the certificate chain from it.
	 * 
	 * @param o - The JSON processor holding the header.
	 * @param verifyChain - true to verify the certificate chain, false to ignore verification.
	 * @param crlSelect - Verification flags (only used when verifyChain is true)
	 */
	public void readCertificates(JsonProcessor o, boolean verifyChain, int crlSelect)
	{
		Tally      original = new Tally();
		Tally      path     = new Tally();
		Tally      der      = new Tally();
		
		String      PEM_BEGIN = "-----BEGIN CERTIFICATE-----";
		String      PEM_END   = "-----END CERTIFICATE-----";
		// x5c indexes here start at 1, so the loop moves to [2], [3] and so on until moveTo fails.
		int         x = 1;
		
		/* Remember the original path so we can restore that later. */
		
		original.set(o.getLocation());
		
		o.setLocation("/json/x5c");
		
		boolean b = o.moveTo("/json/x5c/[1]");

		// Any certificates from an earlier read are dropped before the x5c entries are added.
		certificates.clear();
		
		while (b)
		{
			// Each x5c entry is wrapped in PEM markers, e.g. "MIIB..." becomes BEGIN line, body,
			// END line.
			der.set(PEM_BEGIN);
			der.append('\n');
			der.append(o.getValue());
			der.append('\n');
			der.append(PEM_END);
		
			certificates.add(der.getString());
			
			path.set("../[");
			
			x++;
			path.append(x);
			path.append(']');

			b = o.moveTo(path.getString());
		}
		
		// Only the first certificate is the leaf; the whole list is passed as the chain.
		if (verifyChain && certificates.size() > 0)
		{
			Certificate cert = new Certificate(7, certificates.getAt(0), "", "*");
			
			verifyCertificateChain(cert, certificates, certificateEntries, crlSelect);
		}
		
		// Not reached if verification throws, so the location stays at the x5c path in that case.
		o.setLocation(original.getString());
	}

	/////////////////////////////////////////////////////////////////////////////
	//
	// Adds an arbitrary custom header attribute to the list of headers that will
	// be added during the toString() method.
	//
	public static void addHeader(Vector nodes, String name, String value, int encode)
	{
		HeaderNode node = new HeaderNode();
		
		node.setName(name);
		node.setValue(value);
		node.setEncoding(encode);
		
		nodes.add(node);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Helper method to write a list of base64-encoded certificates found in a
	// header's "x5c" attribute. Pass in the certificates list and the
	// output buffer that will receive the "x5c" attribute with 1+ X509
	// certificates.
	//
	public static void writeCertificateChain(StringList certificates, Tally destination)
	{
		// An empty list writes nothing, not even an empty array.
		if (certificates.size() == 0)
		{
			return;
		}
		
		Tally dest = new Tally();	
		
		destination.append('[');
		
		for (int i = 0; i < certificates.size(); i++)
		{
			if (i > 0)
			{
				destination.append(',');
			}
			
			destination.append('"');
	
			dest.set(certificates.getAt(i));
			
			// Strips PEM markers and CRLF and bare LF line breaks so only the base64 body is emitted.
			dest.replace("-----BEGIN CERTIFICATE-----", "");
			dest.replace("-----END CERTIFICATE-----", "");
			dest.replace("\r\n", "");
			dest.replace("\n", "");
			dest.trim();
			
			destination.append(dest.getString());
			destination.append('"');
		}
	
		destination.append(']');
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Helper method to verify a certificate and its certificate chain that was 
	// received through "x5c" attribute in the JOSE header. The x509Cert is the
	// first certificate of the chain. The chain is verified against the trusted
	// certificates in x509CAs, then the validity period of x509Cert is checked.
	// If verification fails for any reason this method throws an exception.
	// 
	public static void verifyCertificateChain(Certificate x509Cert, StringList x509Entries, Vector x509CAs, int crlSelect)
	{
		int verifyFlags = crlSelect;
		
		if (x509CAs.size() > 0)
		{
			// When trusted CAs are supplied, flag bit 0x10 is cleared from the caller's flags.
			verifyFlags &= ~0x10;
		}
		
		Certificate x509Cp = x509Cert;
		
		/* First check if we have a stack of certificates to be verified, and if we
		 * do then we'll recreate a PEM-encoded buffer to verify that instead of 
		 * just the first certificate. */
		
		if (x509Entries.size() > 1)
		{
			String pem = "";
			
			for (int i = 0; i < x509Entries.size(); i++)
			{
				pem += x509Entries.getAt(i) + "\r\n";
			}
			
			x509Cp = new Certificate(9, pem, "", x509Cert.getSubject());
		}	
		
		/* Build the list of trusted CAs for the x509Cert verification to use. */
		
		Vector trustedCAs = null;

		// trustedCAs stays null when no entries were given.
		if (x509CAs.size() > 0)
		{
			trustedCAs = new Vector();
			
			for (int i = 0; i < x509CAs.size(); i++)
			{
				Certificate x509CA = (Certificate) x509CAs.get(i);

				trustedCAs.add(x509CA.getEncoded());
			}
		}		
		
		ChainVerifier v = new ChainVerifier();
		
		v.setTrustedCertificates(trustedCAs);
		
		// Any nonzero result from verify is treated as failure and reported as HTTP 401.
		if (v.verify(x509Cp, "", verifyFlags) != 0)
		{
			throw new HttpStatusException(401, "Failed to verify the certificate chain.");
		}
		
		/* Lastly, verify time. */
		
		int expired;
		
		// checkValidity is positive after the validity period and negative before it; only the
		// leaf certificate is checked.
		if ((expired = x509Cert.checkValidity()) > 0)
		{
			throw new HttpStatusException(401, "The certificate has expired.");
		}
		else if (expired < 0)
		{	
			throw new HttpStatusException(401, "The certificate is not yet valid.");
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Clears the internal state of the JOSE header.
	//
	private void clearAll()
	{
		ctyValue.clear();
		critValue.clear();
		jwkValue.clear();
		jkuValue.clear();
		kidValue.clear();
		typValue.clear();
		x5cValue.clear();
		x5tValue.clear();
		x5tS256Value.clear();
		x5uValue.clear();
		ivData.clear();
		tagData.clear();
		serialized.clear();

		customHeaders.clear();
		// certificateEntries is not cleared, so trusted entries survive reset().
		certificates.clear();
		requiredCritical.clear();
		supportedCritical.clear();
		
		owner = null;
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// Decodes an encoded thumbprint string and stores it re-encoded.
	//
	private void storeThumbprint(String thumbprint, Tally store)
	{
		Tally   encoded = new Tally();
		
		// Cleared first so the encoded value replaces any earlier thumbprint instead of adding to
		// it.
		store.clear();

		JoseEncoding.decode(thumbprint, encoded);
		JoseEncoding.encode(encoded.getBytes(), 0, encoded.length(), store);
	}

}
