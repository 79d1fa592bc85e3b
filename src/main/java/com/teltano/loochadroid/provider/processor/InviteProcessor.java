/*
 * A processor of AddressBookContact entities: it lists the contacts to add, which needs a Context,
 * and it syncs and uploads an Invite; only the two calls that take an Invite declare network
 * exceptions.
 */
package com.teltano.loochadroid.provider.processor;

import android.content.Context;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.AddressBookContact;
import com.teltano.loochadroid.model.server.Invite;
import java.net.ConnectException;
import java.util.List;

public interface InviteProcessor extends EntityProcessor<AddressBookContact> {

	List<AddressBookContact> getContactsToAdd(Context context);

	void syncContacts(Invite invite) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Gives its outcome as a boolean, while syncContacts returns nothing.
	 */
	boolean uploadInvite(Invite invite) throws ConnectException, HttpException, HttpRequestStatusException;
}
