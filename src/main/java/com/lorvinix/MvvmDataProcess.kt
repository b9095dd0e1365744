/*
 * Gives view-model code one method per server request, each sending its arguments on to the
 * matching call on AmApiUrlReq. Every method takes connection details first (an amIP or amDomain
 * plus amPort, and usually an amToken), then the request fields, then a
 * MvvmRequestCallback<AmMsgRespBean>. That callback is wrapped in an anonymous object extending a
 * callback class specific to the request, and the wrapper is handed to AmApiUrlReq with the
 * arguments. All of the anonymous bodies are empty, so the inherited behaviour of each callback
 * base class decides what reaches the caller. No method returns a value, so any outcome can reach
 * the caller only through the callback object.
 */
package com.lorvinix

import android.content.Context
import android.net.Uri
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.utils.Config
import java.util.ArrayList
import org.json.JSONObject

/**
 * Receives an IBaseViewModelEvent and passes it unchanged to BaseRemoteDataSource. The methods
 * below only forward their arguments and keep nothing per request, so a new request type means
 * adding one more method of the same shape: forward the values in the order the AmApiUrlReq call
 * expects, and wrap the caller's callback in the matching callback class.
 */
class MvvmDataProcess(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {
    /**
     * Logger fetched from LogCtrl once per instance when the object is built.
     */
    private val LOG = LogCtrl.getLog()

    /**
     * Asks for a login code for name; no token is sent. name is a non-null String, so Kotlin
     * rejects a null from a Java caller at entry, while region, lang and countryCode may be null
     * and are forwarded unchanged.
     */
    fun onUserLoginCode(
        amIP: String?,
        amPort: Int,
        name: String,
        region: String?,
        lang: String?,
        countryCode: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        // The anonymous object overrides nothing, so OnUserLoginCodeCallBack alone decides how the
        // response is turned into calls on mvvmRequestCallback. Behaviour specific to this request
        // belongs in that base class or in this empty body.
        AmApiUrlReq.onUserLoginCode(amIP, amPort, name, region, lang, countryCode,object : OnUserLoginCodeCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Forwards ten request values after amIP and amPort, in exactly this parameter order, with no
     * token. Every one of them is nullable, so this method checks nothing, and any handling of a
     * null password or pushToken is left to AmApiUrlReq.onUserLogin.
     */
    fun onUserLogin(
        amIP: String?,
        amPort: Int,
        countryCode: String?,
        name: String?,
        password: String?,
        osVer: String?,
        packageName: String?,
        appVer: String?,
        phoneBrand: String?,
        pushToken: String?,
        uuid: String?,
        lang: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        // The argument list follows the parameter list one to one, so reordering the parameters
        // without also reordering this call would send values in the wrong positions.
        AmApiUrlReq.onUserLogin(amIP, amPort, countryCode, name, password, osVer, packageName, appVer, phoneBrand, pushToken, uuid, lang,object : OnUserLoginCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Sends username, code and password to AmApiUrlReq.onUserPassword with no token. All three are
     * nullable and are passed as they are.
     */
    fun onUserPassword(
        amIP: String?,
        amPort: Int,
        username: String?,
        code: String?,
        password: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onUserPassword(amIP, amPort, username, code, password,object : OnUserPasswordCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Forwards nine nullable values after host and port, in the declared order, to
     * AmApiUrlReq.onUserAccount. Unlike onUserLogin, this request carries a code alongside the
     * password, and it sends no language.
     */
    fun onUserAccount(
        amIP: String?,
        amPort: Int,
        username: String?,
        code: String?,
        password: String?,
        uuid: String?,
        appid: String?,
        pushtoken: String?,
        osversion: String?,
        appversion: String?,
        phonebrand: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onUserAccount(amIP, amPort, username, code, password, uuid, appid, pushtoken, osversion, appversion, phonebrand,object : OnUserAccountCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Same shape as onUserLoginCode, but it targets AmApiUrlReq.onUserResetCode and wraps the
     * callback in OnUserResetCodeCallBack. name is non-null; countryRegion, lang and countryCode
     * may be null.
     */
    fun onUserResetCode(
        amIP: String?,
        amPort: Int,
        name: String,
        countryRegion: String?,
        lang: String?,
        countryCode: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onUserResetCode(amIP, amPort, name, countryRegion, lang, countryCode,object : OnUserResetCodeCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Asks for a registration code through AmApiUrlReq.onUserRegistCode. Only name is non-null,
     * and the language argument is named language here but fills the same slot as lang in the two
     * sibling code requests.
     */
    fun onUserRegistCode(
        amIP: String?,
        amPort: Int,
        name: String,
        countryRegion: String?,
        language: String?,
        countryCode: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onUserRegistCode(amIP, amPort, name, countryRegion, language, countryCode,object : OnUserRegistCodeCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * This is the first of the code requests to carry amToken, which goes between the port and the
     * name. It calls AmApiUrlReq.onUserBindCode, so the method name and the endpoint name differ.
     */
    fun onGetUserBindCode(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        name: String?,
        countryRegion: String?,
        language: String?,
        countryCode: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onUserBindCode(amIP, amPort, amToken, name, countryRegion, language, countryCode,object : OnGetUserBindCodeCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Code-based login. username and pushToken are non-null here, whereas onUserLogin accepts null
     * for both, so a Java caller passing null for either fails at entry.
     */
    fun onUserCodeLogin(
        amIP: String?,
        amPort: Int,
        username: String,
        countryCode: String?,
        code: String?,
        sdk: String?,
        packageName: String?,
        appVersion: String?,
        phoneBrand: String?,
        pushToken: String,
        uuid: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        // countryCode is passed before username, the reverse of this method's own parameter order.
        // Changing either signature needs a matching change here, or the two values would be
        // swapped.
        AmApiUrlReq.onUserCodeLogin(amIP, amPort, countryCode, username, code, sdk, packageName, appVersion, phoneBrand, pushToken, uuid,object : OnUserCodeLoginCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Sends only a code, with no token, to AmApiUrlReq.onGetUserInfo.
     */
    fun onUserInfo(
        amIP: String?,
        amPort: Int,
        code: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onGetUserInfo(amIP, amPort, code,object : OnUserInfoCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Uploads a photo identified by uri. Both cxt and uri must be non-null.
     */
    fun onSetUserPhoto(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        cxt: Context,
        uri: Uri,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        // cxt moves to the first argument position, ahead of the host, port and token, because
        // AmApiUrlReq.onSetUserPhoto takes its parameters in that order.
        AmApiUrlReq.onSetUserPhoto(cxt, amIP, amPort, amToken, uri,object : OnSetUserPhotoCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Changes the user alias through AmApiUrlReq.onSetUserInfo. alias is non-null, so clearing it
     * means passing an empty String rather than null.
     */
    fun onSetUserInfo(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        alias: String,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onSetUserInfo(amIP, amPort, amToken, alias,object : OnSetUserInfoCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Calls AmApiUrlReq.onUserBind with countryCode, code and name after the token. It is the
     * follow-up to the code fetched by onGetUserBindCode only as far as the parameter names
     * suggest; nothing here enforces that order.
     */
    fun onSetUserBind(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        countryCode: String?,
        code: String?,
        name: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onUserBind(amIP, amPort, amToken, countryCode, code, name,object : OnSetUserBindCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Fetches the list of homes using only host, port and token.
     */
    fun onGetGroupHomes(amIP: String?, amPort: Int, amToken: String?,
                        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onGetGroupHomes(amIP, amPort, amToken,object : OnGetGroupHomesCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Creates a home through AmApiUrlReq.onSetGroupHomes. homeName, addr and roomDataList must all
     * be non-null; the caller's list object itself is passed on.
     */
    fun onSetHome(amIP: String?,
                  amPort: Int,
                  amToken: String?,
                  homeName: String,
                  addr: String,
                  roomDataList: ArrayList<String>,
                  mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onSetGroupHomes(amIP, amPort, amToken, homeName, addr, roomDataList,object : OnSetHomeCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Reads one home. From here on, every home-scoped call passes homeID together with homeDB, in
     * that order, immediately after the token.
     */
    fun onGroupHome(amIP: String?,
                    amPort: Int,
                    amToken: String?,
                homeID: Int,
                    homeDB:String?,
                mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onGetGroupHome(amIP, amPort, amToken, homeID, homeDB,object : OnGroupHomeCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Adds a member through AmApiUrlReq.onSetGroupHomeMembers. name, memberName and memberAuth are
     * non-null, while homeName and countryCode may be null. The ten arguments after the port are
     * forwarded in declared order.
     */
    fun onGroupAddMember(amIP: String?,
                         amPort: Int,
                         amToken: String?,
                         homeID:Int,
                         homeDB:String?,
                         homeName:String?,
                         name: String,
                         countryCode:String?,
                         memberName: String,
                         memberAuth: String,
                         mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onSetGroupHomeMembers(amIP, amPort, amToken, homeID,homeDB,homeName,name,countryCode,memberName,memberAuth,object : OnGroupAddMemberCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Deletes a home by homeID and homeDB through AmApiUrlReq.onDelGroupHomes.
     */
    fun onDelGroupHome(amIP: String?,
                       amPort: Int,
                       amToken: String?,
                       homeID:Int,
                       homeDB:String?,
                       mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onDelGroupHomes(amIP, amPort, amToken, homeID,homeDB,object : OnDelGroupHomeCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * The member's memberDB and memberID come before homeID and homeDB here, the reverse of
     * onChangeMemberInfo, and AmApiUrlReq.onDelGroupHomeMembers receives them in this same order.
     */
    fun onRemoveGroupMember(amIP: String?,
                            amPort: Int,
                            amToken: String?,
                            memberDB: String?,
                            memberID: Int,
                            homeID: Int,
                            homeDB:String?,
                            memberAccount: String?,
                         mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onDelGroupHomeMembers(amIP, amPort, amToken, memberDB, memberID, homeID, homeDB, memberAccount, object : OnRemoveGroupMemberCallBack(mvvmRequestCallback){

        });
    }

    /**
     * Removes the rooms whose Int ids are in roomIDList. The list is non-null, but an empty list
     * is passed on unchecked.
     */
    fun onDelGroupHomeRooms(amIP: String?,
                            amPort: Int,
                            amToken: String?,
                            homeID:Int,
                            homeDB:String?,
                            roomIDList:ArrayList<Int>,
                         mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onDelGroupHomeRooms(amIP, amPort, amToken, homeID,homeDB, roomIDList,object:OnDelGroupHomeRoomsCallBack(mvvmRequestCallback){

        })
    }

    /**
     * roomNameList is nullable, unlike roomDataList in onSetHome, so a null list reaches
     * AmApiUrlReq.onAddGroupHomeRooms as is.
     */
    fun onAddGroupHomeRoom(amIP: String?,
                           amPort: Int,
                           amToken: String?,
                           homeID:Int,
                           homeDB:String?,
                           roomNameList:ArrayList<String>?,
                         mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onAddGroupHomeRooms(amIP, amPort, amToken, homeID,homeDB, roomNameList,object : OnAddGroupHomeRoomCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Renames one room through AmApiUrlReq.onSetGroupRoom. The room is identified by roomID within
     * the home given by homeID and homeDB.
     */
    fun onChangeRoomName(amIP: String?,
                         amPort: Int,
                         amToken: String?,
                         homeID: Int,
                         homeDB: String?,
                         roomID:Int,
                         roomName: String?,
                      mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onSetGroupRoom(amIP, amPort, amToken, homeID, homeDB, roomID, roomName,object : OnChangeRoomNameCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Changes alias, account and auth in one request through AmApiUrlReq.onSetGroupMember.
     * onChangeMemberName and onChangeMemberAuth each send only one of these values, to separate
     * endpoints.
     */
    fun onChangeMemberInfo(amIP: String?,
                           amPort: Int,
                           amToken: String?,
                           homeID:Int,
                           homeDB:String?,
                           memberDB:String?,
                           memberID: Int,
                           alias: String?,
                           memberAccount: String?,
                           memberAuth: String?,
                           mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onSetGroupMember(amIP, amPort, amToken, homeID, homeDB, memberDB, memberID, alias, memberAccount, memberAuth, object : OnChangeMemberInfoCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * memberAccount is passed before alias, matching the parameter order, to
     * AmApiUrlReq.onSetGroupMemberName.
     */
    fun onChangeMemberName(amIP: String?,
                           amPort: Int,
                           amToken: String?,
                           homeID: Int,
                           homeDB:String?,
                           memberDB: String?,
                           memberID: Int,
                           memberAccount: String?,
                           alias: String?,
                         mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onSetGroupMemberName(amIP, amPort, amToken, homeID, homeDB, memberDB, memberID, memberAccount,alias,object : OnChangeMemberNameCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Sends memberAuth as a nullable String to AmApiUrlReq.onSetGroupMemberAuth. Permission values
     * are not interpreted here.
     */
    fun onChangeMemberAuth(amIP: String?,
                           amPort: Int,
                           amToken: String?,
                           homeID: Int,
                           homeDB:String?,
                           memberDB: String?,
                           memberID: Int,
                           memberAccount: String?,
                           memberAuth: String?,
                         mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onSetGroupMemberAuth(amIP, amPort, amToken, homeID, homeDB, memberDB, memberID, memberAccount, memberAuth,object : OnChangeMemberAuthCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Changes name and address together. Both are non-null, unlike the nullable room and member
     * names elsewhere.
     */
    fun onChangeHomeInfo(amIP: String?,
                         amPort: Int,
                         amToken: String?,
                         homeID:Int,
                         homeDB:String?,
                         homeName: String,
                         homeAddress: String,
                      mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onSetGroupHome(amIP, amPort, amToken, homeID,homeDB, homeName, homeAddress,object : OnChangeHomeInfoCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Name-only variant of onChangeHomeInfo, targeting AmApiUrlReq.onSetGroupHomeName.
     */
    fun onChangeHomeName(amIP: String?,
                         amPort: Int,
                         amToken: String?,
                         homeID:Int,
                         homeDB:String?,
                         homeName: String,
                      mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onSetGroupHomeName(amIP, amPort, amToken, homeID,homeDB, homeName,object : OnChangeHomeNameCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Address-only variant of onChangeHomeInfo, targeting AmApiUrlReq.onSetGroupHomeAddress.
     */
    fun onChangeHomeAddress(amIP: String?,
                            amPort: Int,
                            amToken: String?,
                            homeID:Int,
                            homeDB:String?,
                            homeAddress: String,
                         mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onSetGroupHomeAddress(amIP, amPort, amToken, homeID,homeDB, homeAddress,object : OnChangeHomeAddressCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Sends the token and a code to AmApiUrlReq.onAccountStop.
     */
    fun onAccountStop(amIP: String?,
                      amPort: Int,
                      amToken: String?,
                      code: String?,
                   mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onAccountStop(amIP, amPort, amToken, code,object : OnAccountStopCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Requests a code through AmApiUrlReq.onGetDeleteCode using only host, port and token. The
     * result comes back through OnDeleteCodeCallBack.
     */
    fun onDeleteCode(amIP: String?,
                      amPort: Int,
                      amToken: String?,
                      mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onGetDeleteCode(amIP, amPort, amToken,object : OnDeleteCodeCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Lists the rooms of one home by homeID and homeDB.
     */
    fun onGetGroupHomeRooms(amIP: String?,
                            amPort: Int,
                            amToken: String?,
                            homeID:Int,
                            homeDB:String?,
                    mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onGetGroupHomeRooms(amIP, amPort, amToken, homeID,homeDB,object : OnGetGroupHomeRoomsCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * deviceID is a non-null String and goes before homeID, homeDB and roomID, in the same order
     * AmApiUrlReq.onAddDeviceAccount receives them.
     */
    fun onAddDeviceAccount(amIP: String?,
                      amPort: Int,
                      amToken: String?,
                           deviceID: String,
                           homeID:Int,
                           homeDB:String?,
                           roomID:Int,
                      mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onAddDeviceAccount(amIP, amPort, amToken, deviceID, homeID, homeDB,roomID,object : OnAddDeviceAccountCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Lists the devices of a single home. onGetDeviceListAll takes no home arguments at all.
     */
    fun onGetDeviceList(amIP: String?,
                        amPort: Int,
                        amToken: String?,
                        homeID:Int,
                        homeDB:String?,
                      mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onGetDeviceList(amIP, amPort, amToken,homeID, homeDB,object : OnGetDeviceListCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Sends mList of Int values for the home. The order of its elements is exactly the order the
     * caller built, since nothing here sorts or checks it.
     */
    fun onSetGroupRoomsOrder(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        homeID: Int,
        homeDB: String?,
        mList:ArrayList<Int>,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onSetGroupRoomsOrder(amIP, amPort, amToken,homeID,homeDB,mList,object : OnSetGroupRoomsOrderCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Calls AmApiUrlReq.onSetGroupDevicesOrder with roomID and a list of String values, again in
     * the caller's order.
     */
    fun onSetGroupRoomsDevicesOrder(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        homeID: Int,
        homeDB: String?,
        roomID:Int,
        mList:ArrayList<String>,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onSetGroupDevicesOrder(amIP, amPort, amToken,homeID,homeDB,roomID,mList,object : OnSetGroupRoomsDevicesOrderCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * One of only three methods here that take no host, port or token. It hands headPicUrl and
     * fileName straight to AmApiUrlReq.onSendDownloadFile.
     */
    fun onSendDownloadFile(headPicUrl: String,
                           fileName : String,
                           mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onSendDownloadFile(headPicUrl,fileName,object : OnSendDownloadFileCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Places a device in a room, identifying the device by a nullable String deviceId.
     */
    fun onAddDeviceToRoom(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        homeID: Int,
        homeDB: String?,
        roomID:Int,
        deviceId:String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onAddDeviceToRoom(amIP,amPort,amToken,homeID,homeDB,roomID,deviceId,object : OnAddDeviceToRoomCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Same request as onAddDeviceToRoom, except that the device is identified by the Int devIdInt,
     * and the call goes to AmApiUrlReq.onAddDevIdIntToRoom.
     */
    fun onAddDevIdIntToRoom(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        homeID: Int,
        homeDB: String?,
        roomID:Int,
        devIdInt:Int,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onAddDevIdIntToRoom(amIP,amPort,amToken,homeID,homeDB,roomID,devIdInt,object : OnAddDevIdIntToRoomCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Asks whether deviceId is bound, through AmApiUrlReq.onGetDeviceIsbind.
     */
    fun onDeviceIsBind(amIP: String?,
                       amPort: Int,
                       amToken: String?,
                       deviceId:String?,
                            mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onGetDeviceIsbind(amIP, amPort, amToken,deviceId,object : OnDeviceIsBindCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Deletes every device whose String id is in deviceIDs, using AmApiUrlReq.onDelDeviceAccount.
     */
    fun onSendDelDevice(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        deviceIDs:ArrayList<String>,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onDelDeviceAccount(amIP, amPort, amToken, deviceIDs,object : OnSendDelDeviceCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Sets an alias for the device with the nullable String id. Both id and alias may be null.
     */
    fun onSetDeviceAlias(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        id:String?,
        alias:String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onSetDeviceAlias(amIP,amPort,amToken,id,alias,object : OnSetDeviceAliasCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Short overload: it has four parameters plus the callback, so a call with only deviceId after
     * the token resolves here and is wrapped in OnSendGetFwInfoCallBack.
     */
    fun onSendGetFwInfo(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        deviceId:Int,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onSendGetFwInfo(amIP, amPort, amToken, deviceId,object : OnSendGetFwInfoCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Long overload: it adds four version strings, for eight parameters plus the callback, and it
     * wraps the callback in OnSendGetFwInfoCallBack2. Changes to how one overload reports results
     * therefore do not carry over to the other.
     */
    fun onSendGetFwInfo(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        deviceId:Int,
        wifiVersion : String?,
        mcuVersion : String?,
        gsmVersion : String?,
        gmVersion : String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onSendGetFwInfo(amIP, amPort, amToken, deviceId,wifiVersion,mcuVersion,gsmVersion,gmVersion,object : OnSendGetFwInfoCallBack2(mvvmRequestCallback) {

        })
    }


    /**
     * Fetches the shared-device list through AmApiUrlReq.onGetShareDevicesList.
     */
    fun onGetShareDevicesList(amIP: String?,
                       amPort: Int,
                       amToken: String?,
                       mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onGetShareDevicesList(amIP, amPort, amToken,object : OnGetShareDevicesListCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Variant that calls AmApiUrlReq.onGetShareDevicesList_3c and has its own callback class; its
     * arguments are the same as onGetShareDevicesList.
     */
    fun onGetShareDevicesList_3c(amIP: String?,
                              amPort: Int,
                              amToken: String?,
                              mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onGetShareDevicesList_3c(amIP, amPort, amToken,object : OnGetShareDevicesList_3cCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * The token parameter is named token rather than amToken but fills the same third slot. The
     * eight values after it are forwarded in declared order.
     */
    fun sendSetDeviceShare(
        amIP: String?,
        amPort: Int,
        token:String?,
        devIdInt:Int,
        ownerDB:String?,
        ownerID:Int,
        memberCountryCode:String?,
        memberName:String?,
        devAlias:String?,
        auth:String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onSendSetDeviceShare(amIP,amPort,token,devIdInt,ownerDB,ownerID,memberCountryCode,memberName,devAlias,auth,object : SendSetDeviceShareCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Lists the users a device is shared with, using the device's Int devIdInt.
     */
    fun sendGetDeviceShareUser(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        devIdInt:Int,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onGetDeviceShareUser(amIP,amPort,amToken,devIdInt, object : SendGetDeviceShareUserCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Removes one share user, identified by userId and userDB, from device devIdInt.
     */
    fun sendDelShareUser(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        devIdInt:Int,
        userId:Int,
        userDB:String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendDelShareUser(amIP,amPort,amToken,devIdInt,userId,userDB,object :
            SendDelShareUserCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Renames a share user through AmApiUrlReq.sendChangeShareUserAlias, with the same identifying
     * arguments as sendDelShareUser plus alias.
     */
    fun sendChangeShareUserAlias(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        devIdInt:Int,
        userId:Int,
        userDB:String?,
        alias:String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendChangeShareUserAlias(amIP,amPort,amToken,devIdInt,userId,userDB,alias,object :
            SendChangeShareUserAliasCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Changes a share user's auth value. It has the same argument layout as
     * sendChangeShareUserAlias, with auth in the alias position.
     */
    fun sendChangeShareUserAuth(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        devIdInt:Int,
        userId:Int,
        userDB:String?,
        auth:String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendChangeShareUserAuth(amIP,amPort,amToken,devIdInt,userId,userDB,auth,object :SendChangeShareUserAuthCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Deletes the alarms whose Int ids are in alarmIDs. An empty list is still sent.
     */
    fun onDelCloudAlarm(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        alarmIDs : ArrayList<Int>,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onDelCloudAlarm(amIP,amPort,amToken,alarmIDs,object :OnDelCloudAlarmCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Calls AmApiUrlReq.onMessageAlarm; the method name here and the endpoint name differ.
     */
    fun onGetMessageAlarm(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onMessageAlarm(amIP,amPort,amToken,object :OnGetMessageAlarmCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Logs out through AmApiUrlReq.onUserLogout, sending uuid after the token.
     */
    fun onSendLogOut(amIP: String?,
                      amPort: Int,
                      amToken: String?,
                      uuid:String?,
                    mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onUserLogout(amIP,amPort,amToken,uuid,object :OnSendLogOutCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Reads the notification settings with only host, port and token.
     */
    fun onAppNotification(amIP: String?,
                     amPort: Int,
                     amToken: String?,
                     mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onAppNotification(amIP,amPort,amToken,object :OnAppNotificationCallBack(mvvmRequestCallback){

        })
    }

    /**
     * The three switches msgPushEn, emailEn and notifyEn are nullable Strings, not booleans, and
     * reach AmApiUrlReq.onAppSetNotification unconverted.
     */
    fun onSetAppNotification(amIP: String?,
                          amPort: Int,
                          amToken: String?,
                          msgPushEn:String?,
                          emailEn:String?,
                          notifyEn:String?,
                             mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onAppSetNotification(amIP,amPort,amToken,msgPushEn,emailEn,notifyEn,object :OnSetAppNotificationCallBack(mvvmRequestCallback){

        })
    }

    /**
     * lastId, pageSize and random are forwarded unchanged. There are no defaults or range checks
     * here, so a zero or negative pageSize reaches the request as given.
     */
    fun onGetMessageNotification(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        lastId: Int,
        pageSize: Int,
        random: Int,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onGetMessageNotification(amIP,amPort,amToken,lastId,pageSize,random,object :OnGetMessageNotificationCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Fetches the user's email list with only host, port and token.
     */
    fun getUserEmailList(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.getUserEmailList(amIP,amPort,amToken,object :GetUserEmailListCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Sends email and code together to AmApiUrlReq.setUserEmail; both may be null.
     */
    fun setUserEmail(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        email : String?,
         code : String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.setUserEmail(amIP,amPort,amToken,email,code,object :SetUserEmailCallBack(mvvmRequestCallback){

        })
    }

    /**
     * email is non-null here, unlike in setUserEmail and setEmailPush. The call goes to
     * AmApiUrlReq.delUserEmail.
     */
    fun delEmailPush(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        email:String,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.delUserEmail(amIP,amPort,amToken,email,object :DelEmailPushCallBack(mvvmRequestCallback){

        })
    }

    /**
     * enable is an Int flag for device devIdInt and is passed without checking its value.
     */
    fun setDeviceAlarm(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        devIdInt : Int,
        enable : Int,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.setDeviceAlarm(amIP,amPort,amToken,devIdInt,enable,object :SetDeviceAlarmCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Same argument layout as setDeviceAlarm but a different endpoint,
     * AmApiUrlReq.setDeviceHmodeEn, and a different callback class.
     */
    fun setDeviceHmodeEn(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        devIdInt : Int,
        enable : Int,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.setDeviceHmodeEn(amIP,amPort,amToken,devIdInt,enable,object :SetDeviceHmodeEnCallBack(mvvmRequestCallback){
        })
    }

    /**
     * Requests a code for email through AmApiUrlReq.sendGetEmailCode. It is the same step that
     * setUserEmail's code parameter expects only by name; nothing here links them.
     */
    fun sendGetEmailCode(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        email : String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendGetEmailCode(amIP,amPort,amToken,email,object :SendGetEmailCodeCallBack(mvvmRequestCallback){

        })
    }

    /**
     * enable is a nullable String here, while setDeviceAlarm and setDeviceHmodeEn take an Int.
     * Callers must pass whatever form AmApiUrlReq.setEmailPush expects.
     */
    fun setEmailPush(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        email: String?,
        enable:String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.setEmailPush(amIP,amPort,amToken,email,enable,object :SetEmailPushCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Fetches event data for product proId. timeTag is an Int and lang is a non-null String.
     */
    fun getProductEvent(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        proId:Int,
        timeTag:Int,
        lang:String,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.getProductEvent(amIP,amPort,amToken,proId,timeTag,lang,object :GetProductEventCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Same argument layout as getProductEvent, sent to AmApiUrlReq.getProductConfig.
     */
    fun getProductConfig(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        proId:Int,
        timeTag: Int,
        lang: String,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.getProductConfig(amIP,amPort,amToken,proId,timeTag,lang,object:GetProductConfigCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Uses cid in place of proId and otherwise matches getProductConfig.
     */
    fun getProductCompanyAll(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        cid:Int,
        timeTag: Int,
        lang: String,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.getProductCompanyAll(amIP,amPort,amToken,cid,timeTag,lang,object :GetProductCompanyAllCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Registers pushToken for uuid along with appVer. All three are nullable and are forwarded in
     * that order.
     */
    fun setAppPushToken(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        uuid: String?,
        pushToken: String?,
        appVer: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.setAppPushToken(amIP,amPort,amToken,uuid,pushToken,appVer,object :SetAppPushTokenCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Calls AmApiUrlReq.onGetUserSharedDevice with only host, port and token.
     */
    fun sendGetUserSharedDevice(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onGetUserSharedDevice(amIP,amPort,amToken,object :SendGetUserSharedDeviceCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Sets the nickname for the owner ownerId. The nikeName parameter is passed to
     * AmApiUrlReq.onSetShareAlias as is.
     */
    fun sendSetShareAlias(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        ownerId: Int,
        nikeName: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onSetShareAlias(amIP,amPort,amToken,ownerId,nikeName,object :SendSetShareAliasCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Lists devices with no homeID or homeDB, unlike onGetDeviceList.
     */
    fun onGetDeviceListAll(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onGetDeviceListAll(amIP,amPort,amToken,object :OnGetDeviceListAllCallBack(mvvmRequestCallback){

        })
    }

    /**
     * The endpoint method AmApiUrlReq.GetCloudDeviceOrder starts with a capital letter, and it is
     * called as it stands.
     */
    fun sendGetCloudDeviceOrder(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.GetCloudDeviceOrder(amIP,amPort,amToken,object :SendGetCloudDeviceOrderCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Requests cloud plans in lang, which may be null.
     */
    fun sendGetCloudPlans(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        lang : String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.GetCloudPlans(amIP,amPort,amToken,lang,object :SendGetCloudPlansCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Same arguments as sendGetCloudPlans, sent to AmApiUrlReq.GetCloudAllOrder.
     */
    fun sendGetCloudAllOrder(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        lang: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.GetCloudAllOrder(amIP,amPort,amToken,lang,object :SendGetCloudAllOrderCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Creates an order from planName, deviceId, deviceName, discountId, payMethod, planId and
     * lang. lang is non-null here, unlike in the cloud plan queries. The Int ids are not checked.
     */
    fun sendPostOrder(
                  amIP: String?,
                  amPort: Int,
                  amToken: String?,
                  planName:String?,
                  deviceId:Int,
                  deviceName:String?,
                  discountId:Int,
                  payMethod:Int,
                  planId:Int,
                  lang:String,
                  mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendPostOrder(amIP,amPort,amToken,planName,deviceId,deviceName,discountId,payMethod,planId,lang,object :SendPostOrderCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Updates payMethod for orderId through AmApiUrlReq.sendPutOrder.
     */
    fun sendPutOrder(
                   amIP: String?,
                   amPort: Int,
                   amToken: String?,
                   orderId:Int,
                   payMethod:Int,
                   mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendPutOrder(amIP,amPort,amToken,orderId,payMethod,object : SendPutOrderCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Queries the payment state for orderId.
     */
    fun sendGetPayStatus(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        orderId: Int,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendGetPayStatus(amIP,amPort,amToken,orderId,object :SendGetPayStatusCallBack(mvvmRequestCallback){

        })
    }

    /**
     * From here on the first parameter is named amDomain, but it fills the same first argument
     * slot that amIP fills above. The value is forwarded with cid after lang.
     */
    fun onGetSceneConfig(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        lang:String?,
        cid:Int,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendGetSceneConfig(amDomain,amPort,amToken,lang,cid,object :OnGetSceneConfigCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Reads one scene by sceneId, which must be non-null here.
     */
    fun onGetSceneSetting(amDomain: String?,
                          amPort: Int,
                          amToken: String?,
                          sceneId: String,mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendGetSceneSetting(amDomain, amPort,amToken,sceneId,object :OnGetSceneSettingCallBack(mvvmRequestCallback){

        })
    }

    /**
     * msg is a prebuilt String body. It is sent without parsing or validation, so any format
     * errors surface only in the response.
     */
    fun sendPutSceneSetting(amDomain: String?,amPort: Int,amToken: String?, msg: String,mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendPutSceneSetting(amDomain, amPort,amToken,msg,object :SendPutSceneSettingCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Same as sendPutSceneSetting but sent through AmApiUrlReq.sendPostSceneSetting and wrapped in
     * its own callback class.
     */
    fun sendPostSceneSetting(amDomain: String?,amPort: Int,amToken: String?, msg: String,mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendPostSceneSetting(amDomain, amPort,amToken,msg,object :SendPostSceneSettingCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Lists every scene for homeID. Only the Int id is sent, with no homeDB.
     */
    fun sendGetSceneSettingAll(amDomain: String?,amPort: Int,amToken: String?,
                               homeID :Int, mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendGetSceneSettingAll(amDomain, amPort,amToken,homeID,object :SendGetSceneSettingAllCallBack(mvvmRequestCallback){

        })
    }

    /**
     * sceneId is nullable for delete but non-null in onGetSceneSetting, so a null id reaches
     * AmApiUrlReq.sendDeleteSceneSetting.
     */
    fun onDeleteSceneSetting(amDomain: String?,
                             amPort: Int,
                             amToken: String?,
                             sceneId:String?,mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendDeleteSceneSetting(amDomain, amPort,amToken,sceneId,object :OnDeleteSceneSettingCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Reads one association by a non-null assocId.
     */
    fun onGetAssocSetting(amDomain: String?,
                          amPort: Int,
                          amToken: String?,
                          assocId: String,
                          mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendGetAssocSetting(amDomain, amPort,amToken,assocId,object :OnGetAssocSettingCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Deletes an association. Like scene deletion, it accepts a nullable id.
     */
    fun onDeleteAssocSetting(amDomain: String?,
                             amPort: Int,
                             amToken: String?,
                             assocId:String?,
                             mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendDeleteAssocSetting(amDomain, amPort,amToken,assocId,object :OnDeleteAssocSettingCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Lists all associations for homeID through AmApiUrlReq.sendGetAssocSettingAll.
     */
    fun sendGetAssocSettingAll(amDomain: String?,amPort: Int,amToken: String?,
                               homeID :Int,mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendGetAssocSettingAll(amDomain, amPort,amToken,homeID,object :SendGetAssocSettingAllCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Sends body, a prebuilt String, unmodified to AmApiUrlReq.sendPostAssocSetting.
     */
    fun sendPostAssocSetting(amDomain: String?,amPort: Int,amToken: String?,
                             body :String,mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendPostAssocSetting(amDomain, amPort,amToken,body,object :SendPostAssocSettingCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Update counterpart of sendPostAssocSetting, with the same body handling.
     */
    fun sendPutAssocSetting(amDomain: String?,amPort: Int,amToken: String?,
                            body :String,mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendPutAssocSetting(amDomain, amPort,amToken,body,object :SendPutAssocSettingCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Also sends an unmodified body, but to AmApiUrlReq.sendPutAssocSettingEnable, so the enable
     * change has its own endpoint and callback.
     */
    fun sendPutAssocSettingEnable(amDomain: String?,amPort: Int,amToken: String?,
                                  body :String,mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendPutAssocSettingEnable(amDomain, amPort,amToken,body,object :SendPutAssocSettingEnableCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Forwards a caller-built body String to AmApiUrlReq.sendCtrlSet.
     */
    fun sendCtrlSet(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        body:String,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendCtrlSet(amDomain,amPort,amToken,body,object :SendCtrlSetCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Fetches scene templates in lang, which may be null.
     */
    fun sendGetSceneTemplates(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        lang :String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendGetSceneTemplates(amDomain,amPort,amToken,lang,object :SendGetSceneTemplatesCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Association counterpart of sendGetSceneTemplates.
     */
    fun sendGetAssocTemplates(amDomain: String?,
                              amPort: Int,amToken: String?,lang : String?,
                              mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendGetAssocTemplates(amDomain,amPort,amToken,lang,
            object : SendGetAssocTemplatesCallBack(mvvmRequestCallback){

            })
    }

    /**
     * Deletes order orderId through AmApiUrlReq.sendDelCouldOrders; the name is called as it
     * stands.
     */
    fun sendDelCouldOrders(amDomain: String?,
                              amPort: Int,amToken: String?,orderId : Int,
                              mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendDelCouldOrders(amDomain,amPort,amToken,orderId,
            object : SendDelCouldOrdersCallBack(mvvmRequestCallback){

            })
    }

    /**
     * Sends id and enable, both Ints, to AmApiUrlReq.onSetBookMark.
     */
    fun onSetBookMark(
        amDomain: String?,
        amPort: Int,amToken: String?,
        id:Int,
        enable:Int,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onSetBookMark(amDomain,amPort,amToken,id,enable,
            object : OnSetBookMarkCallBack(mvvmRequestCallback){

            })
    }

    /**
     * Queries by devid, a nullable String, through AmApiUrlReq.onGetCloudBuy.
     */
    fun onGetCloudBuy(
        amDomain: String?,
        amPort: Int,amToken: String?,
        devid:String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onGetCloudBuy(amDomain,amPort,amToken,devid,
            object : OnGetCloudBuyCallBack(mvvmRequestCallback){

            })
    }

    /**
     * Overload with userID, homeID and key: six parameters plus the callback, wrapped in
     * SendGetAppDataCallBack. A call with only key after the token resolves to the shorter
     * overload instead.
     */
    fun sendGetAppData(amDomain:String?,
                       amPort:Int,
                       amToken:String?,
                        userID:String,
                        homeID:Int,
                        key:String,
                       mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendGetAppData(amDomain, amPort, amToken,userID,homeID,key,
            object :SendGetAppDataCallBack(mvvmRequestCallback){
            })
    }

    /**
     * Stores value, a JSONObject, under key for userID and homeID. The object itself is passed on,
     * so its contents at the time AmApiUrlReq reads it are what gets sent.
     */
    fun sendSetAppData(amDomain:String?,
                       amPort:Int,
                       amToken:String?,
                       userID:String,
                       homeID:Int,
                       key:String,
                       value: JSONObject,
                       mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendSetAppData(amDomain, amPort, amToken,userID,homeID,key,value,
            object :SendSetAppDataCallBack(mvvmRequestCallback){
            })
    }

    /**
     * Key-only overload with four parameters plus the callback. Its separate
     * SendGetAppDataCallBack2 lets it report results independently of the scoped overload.
     */
    fun sendGetAppData(amDomain:String?,
                       amPort:Int,
                       amToken:String?,
                       key:String,
                       mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendGetAppData(amDomain, amPort, amToken,key,
            object :SendGetAppDataCallBack2(mvvmRequestCallback){
            })
    }

    /**
     * Key-only counterpart of the scoped sendSetAppData, wrapped in SendSetAppDataCallBack2.
     */
    fun sendSetAppData(amDomain:String?,
                       amPort:Int,
                       amToken:String?,
                       key:String,
                       value:JSONObject,
                       mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendSetAppData(amDomain, amPort, amToken,key,value,
            object :SendSetAppDataCallBack2(mvvmRequestCallback){
            })
    }

    /**
     * Calls AmApiUrlReq.sendShareDeviceList, which is a different endpoint from the one
     * onGetShareDevicesList uses even though the names are close.
     */
    fun onGetShareDeviceList(
        amDomain:String?,
        amPort: Int,amToken: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendShareDeviceList(amDomain,amPort,amToken,object : OnGetShareDeviceListCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Takes no server host, port or token. appKey, latitude and longitude go straight to
     * AmApiUrlReq.sendGoogleAddress, and the coordinates are Doubles passed without range checks.
     */
    fun sendGoogleAddress(
                          appKey: String,
                          latitude:Double,
                          longitude:Double,
                          mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendGoogleAddress(appKey,latitude,longitude, object :
            SendGoogleAddressCallBack(mvvmRequestCallback){})
    }

    /**
     * region and language are non-null and appid may be null. All three follow the token, in this
     * order.
     */
    fun onOptionalAccess(
        amDomain:String?,
        amPort: Int,
        amToken: String?,
        region:String,
        language:String,
        appid:String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendOptionalAccess(amDomain,amPort,amToken,region,language,appid,object : OnOptionalAccessCallBack(mvvmRequestCallback){

        })
    }

    /**
     * Sends both devIdInt and devId, both of them Ints, in that order.
     */
    fun onGetSweeperMap(amDomain: String?,
                        amPort: Int,amToken: String?,
                        devIdInt:Int,
                        devId: Int, mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.onGetSweeperMap(amDomain, amPort,amToken, devIdInt,devId,object : OnGetSweeperMapCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Identifies the device by a nullable String devId, unlike the Int ids in onGetSweeperMap.
     */
    fun sendGetSweeperCurrentMap(amDomain: String?,
                                 amPort: Int,amToken: String?,
                                 devId:String?,
                                 mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendGetSweeperCurrentMap(amDomain, amPort,amToken, devId,object : SendGetSweeperCurrentMapCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Fetches records for the device devIdInt through AmApiUrlReq.sendGetSweeperRecords.
     */
    fun sendGetSweeperRecords(amDomain: String?,
                              amPort: Int,amToken: String?,
                              devIdInt:Int,
                              mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendGetSweeperRecords(amDomain, amPort,amToken, devIdInt,object : SendGetSweeperRecordsCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Lists accounts using only host, port and token.
     */
    fun get3cAccountList(
                         amDomain: String?,
                         amPort: Int,amToken: String?,
                         mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.get3cAccountList(amDomain, amPort,amToken,object : Get3cAccountListCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Creates an account from name, pwd, auth and countryCode, with passwordAuth as an Int. The
     * values are forwarded in declared order.
     */
    fun send3cAccountPost(
                              amDomain: String?,
                              amPort: Int,amToken: String?,
                              name: String?,
                              pwd: String?,
                              auth: String?,
                              countryCode: String?,
                              passwordAuth: Int,
                              mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.send3cAccountPost(amDomain, amPort,amToken,name,pwd,auth,countryCode,passwordAuth,object : Send3cAccountPostCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Sets newPwd for userid through AmApiUrlReq.sendSet3cPwd.
     */
    fun sendSet3cPwd(     amDomain: String?,
                          amPort: Int,amToken: String?,
                          userid:Int,
                          newPwd:String?,
                          mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>) {
        AmApiUrlReq.sendSet3cPwd(amDomain, amPort,amToken,userid, newPwd,object : SendSet3cPwdCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Sends ownerId, subuser and passwordAuth, all Ints, in that order.
     */
    fun set3cAccountAuth(     amDomain: String?,
                              amPort: Int,amToken: String?,
                              ownerId:Int,
                              subuser:Int,
                              passwordAuth: Int,
                              mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>) {
        AmApiUrlReq.set3cAccountAuth(amDomain, amPort,amToken,ownerId, subuser,passwordAuth,object : Set3cAccountAuthCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Deletes the account subuser through AmApiUrlReq.set3cDelAccount.
     */
    fun set3cDelAccount(     amDomain: String?,
                             amPort: Int,amToken: String?,
                             subuser:Int,
                             mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>) {
        AmApiUrlReq.set3cDelAccount(amDomain, amPort,amToken,subuser,object : Set3cDelAccountCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Reads auth data for userId through AmApiUrlReq.send3cgGetAuth.
     */
    fun send3cgGetAuth(     amDomain: String?,
                             amPort: Int,amToken: String?,
                             userId:Int,
                             mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>) {
        AmApiUrlReq.send3cgGetAuth(amDomain, amPort,amToken,userId,object : Send3cgGetAuthCallBack(mvvmRequestCallback) {

        })
    }


    /**
     * Full overload with evetList: thirteen parameters plus the callback. All paging and time
     * values (offset, pageSize, random, bTime, eTime) and the flags are forwarded unchecked in
     * declared order.
     */
    fun onGetAlarmHistory(amDomain: String?,
                          amPort: Int,
                          amToken: String?,
                          justVideo : Int,
                          devIdInt:Int,
                          offset : Int,
                          pageSize:Int,
                          random : Int,
                          bTime:Int,
                          eTime:Int,
                          gLevel:Int,
                          justMark:Int,
                          evetList : ArrayList<Int>,
                          mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onGetAlarmHistory(amDomain,amPort,amToken,justVideo,devIdInt,offset, pageSize, random, bTime, eTime,gLevel, justMark, evetList,
            object :OnGetAlarmHistoryCallBack(mvvmRequestCallback){

            })
    }

    /**
     * Twelve parameters plus the callback. A call with no event list resolves here, and its
     * callback is wrapped in OnGetAlarmHistoryCallBack2 rather than the class the full overload
     * uses.
     */
    fun onGetAlarmHistory(amDomain: String?,
                          amPort: Int,
                          amToken: String?,
                          justVideo : Int,
                          devIdInt:Int,
                          offset : Int,
                          pageSize:Int,
                          random : Int,
                          bTime:Int,
                          eTime:Int,
                          gLevel:Int,
                          justMark:Int,
                          mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        // No event filter: send an empty event list
        val alarmIdList : ArrayList<Int> = ArrayList()
        // A fresh list is built on every call, so nothing from one request is shared with the
        // next.
        AmApiUrlReq.onGetAlarmHistory(amDomain,amPort,amToken,justVideo,devIdInt,offset, pageSize, random, bTime, eTime,gLevel, justMark, alarmIdList,
            object :OnGetAlarmHistoryCallBack2(mvvmRequestCallback){
            })
    }

    /**
     * Binds account with countryCode and an Int passwordAuth through
     * AmApiUrlReq.send3cAccountBindPost.
     */
    fun send3cAccountBindPost(
                          amDomain: String?,
                          amPort: Int,amToken: String?,
                          account: String?,
                          countryCode: String?,
                          passwordAuth: Int,
                          mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.send3cAccountBindPost(amDomain, amPort,amToken,account,countryCode,passwordAuth,object : Send3cAccountBindPostCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Calls AmApiUrlReq.sendWechatQRCodeGet with only host, port and token.
     */
    fun onWechatQRCode(amDomain: String?,
                       amPort: Int,
                       amToken: String?,
                       mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendWechatQRCodeGet(amDomain,amPort,amToken, object : OnWechatQRCodeCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Lists users through AmApiUrlReq.sendWechatUsersGet with only host, port and token.
     */
    fun sendWechatUsersGet(
           amDomain: String?, amPort: Int, amToken: String?,
            mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendWechatUsersGet(amDomain, amPort, amToken, object : SendWechatUsersGetCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Sets the Int enable for userId through AmApiUrlReq.setWechatUserPut.
     */
    fun setWechatUserPut(amDomain: String?,
                         amPort: Int,
                         amToken: String?,
                         userId:Int,
                         enable:Int,
                         mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.setWechatUserPut(amDomain, amPort, amToken,userId,enable, object : SetWechatUserPutCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Deletes userId through AmApiUrlReq.sendWechatUserDel.
     */
    fun sendWechatUserDel(amDomain: String?,
                          amPort: Int,
                          amToken: String?,
                          userId:Int,
                          mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendWechatUserDel(amDomain, amPort, amToken, userId,object : SendWechatUserDelCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Sets the Int enable for the device devIdInt.
     */
    fun sendWeChatDeviceEnablePut(amDomain: String?,
                                  amPort: Int,
                                  amToken: String?,
                                  devIdInt:Int,
                                  enable:Int,
                                  mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendWeChatDeviceEnablePut(amDomain, amPort, amToken, devIdInt,enable,object : SendWeChatDeviceEnablePutCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * wxPushEn is a nullable String switch, handled like the flags in onSetAppNotification.
     */
    fun onSetWeChatNotification(amDomain: String?,
                                amPort: Int,
                                amToken: String?,
                                wxPushEn:String?,
                                mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onSetWeChatNotification(amDomain, amPort, amToken,wxPushEn, object : OnSetWeChatNotificationCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Sends both the Int devIdInt and the String deviceId for the same request.
     */
    fun onLaserMapFromSever(amDomain: String?,
                                amPort: Int,
                                amToken: String?,
                                devIdInt:Int,
                                deviceId:String?,
                                mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onLaserMapFromSever(amDomain, amPort, amToken,devIdInt,deviceId, object : OnLaserMapFromSeverCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Fetches skills using only host, port and token.
     */
    fun onGetProductSkills(amDomain: String?,
                            amPort: Int,
                            amToken: String?,
                            mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.onGetProductSkills(amDomain, amPort, amToken,object : OnGetProductSkillsCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Another of the three methods without host, port or token. record_URL, filePath and fileName
     * go to AmApiUrlReq.getCleanRecordMap; the method name here differs from the endpoint name.
     */
    fun getLaserSweeperCleanMapRecord(record_URL: String?,
                                            filePath: String?,
                                            fileName: String?,mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.getCleanRecordMap(record_URL,filePath,fileName, object : GetLaserSweeperCleanMapRecordCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Fetches records for devIdInt through AmApiUrlReq.sendGetLaserSweeperRecords.
     */
    fun sendGetLaserSweeperRecords(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        devIdInt: Int,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.sendGetLaserSweeperRecords(amDomain, amPort,amToken, devIdInt,object : SendGetLaserSweeperRecordsCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Calls AmApiUrlReq.sendGetLaserAllMap, whose name differs from this method's name.
     */
    fun onGetLaserAllMap(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        devIdInt:Int,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.sendGetLaserAllMap(amDomain, amPort,amToken,devIdInt,object : OnGetLaserAllMapCallBack(mvvmRequestCallback) {

        })
    }

    /**
     * Deletes map mapId of device devIdInt.
     */
    fun sendDeleteLaserMap(amDomain : String?,
                           amPort: Int,
                           amToken: String?,
                           devIdInt:Int,
                           mapId : Int,mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendDeleteLaserMap(amDomain,amPort,amToken,devIdInt,mapId,object :
            SendDeleteLaserMapCallBack(mvvmRequestCallback){

            })
    }

    /**
     * Renames map mapId through AmApiUrlReq.sendModifyMapName. mapName may be null.
     */
    fun modifyMapName(amDomain : String?,
                           amPort: Int, amToken: String?, devIdInt:Int,
                      mapId: Int,
                      mapName : String?,mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendModifyMapName(amDomain,amPort,amToken,devIdInt,mapId,mapName,object :
            ModifyMapNameCallBack(mvvmRequestCallback){

            })
    }

    /**
     * Sends mark together with both mapId and oldMapid, all of them Ints, in that order.
     */
    fun sendBookMarkMap(amDomain : String?,
                      amPort: Int, amToken: String?, devIdInt:Int,
                      mapId: Int,
                      mark: Int,
                      oldMapid: Int,
                          mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>){
        AmApiUrlReq.sendBookMarkMap(amDomain,amPort,amToken,devIdInt,mapId,mark,oldMapid,object :
            SendBookMarkMapCallBack(mvvmRequestCallback){

            })
    }

    /**
     * Sends both devIdInt and a nullable deviceId to AmApiUrlReq.sendGetLaserCleanPathCurrent.
     */
    fun onGetLaserCleanPathCurrent(
        amDomain: String?,
        amPort: Int, amToken: String?, devIdInt:Int,
        deviceId :String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.sendGetLaserCleanPathCurrent(amDomain, amPort,amToken,devIdInt,deviceId,object :
            OnGetLaserCleanPathCurrentCallBack(mvvmRequestCallback){

            })
    }

    /**
     * Fetches audio data with only host, port and token.
     */
    fun getLaserDeviceAudios(
        amDomain: String?,
        amPort: Int, amToken: String?,
        mvvmRequestCallback: MvvmRequestCallback<AmMsgRespBean>
    ) {
        AmApiUrlReq.getLaserDeviceAudios(amDomain, amPort,amToken,object :
            GetLaserDeviceAudiosCallBack(mvvmRequestCallback){

            })
    }

}
